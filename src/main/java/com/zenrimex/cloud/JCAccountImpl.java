/*
 * Connects app-side account and contact requests to MtcAccountEngine and sends the engine's later
 * answers back to registered JCAccountCallback objects. Each request method fills a JCAccountParam
 * object and submits it. It returns the engine cookie as an operation id, or -1 when submission
 * fails. Answers arrive through onNotify, which parses the notification into a typed
 * JCAccountNotify.Account, converts engine lists and codes to callback values, and hands them to a
 * notify helper that posts a loop over mCallbacks to JCClientThreadImpl. The constructor registers
 * this object with MtcEngine, and destroyObj clears the callbacks and undoes that registration.
 */
package com.zenrimex.cloud;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one piece of shared state, the callback list. Requests run on the caller's thread, while
 * answers are delivered through the posted runnables.
 */
public class JCAccountImpl extends JCAccount implements MtcEngine.MtcNotifyListener {

    /**
     * A copy-on-write list: a callback added twice is notified twice, and removeCallback drops only one
     * occurrence.
     */
    public List<JCAccountCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * A null first callback is rejected with a RuntimeException before anything is registered.
     * Registering with MtcEngine inside the constructor means onNotify can receive engine
     * notifications as soon as construction completes.
     */
    public JCAccountImpl(JCAccountCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCAccountCallback cannot be null!");
        }
        mCallbacks.add(callback);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    public void addCallback(JCAccountCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(JCAccountCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void destroyObj() {
        // Clearing first means any runnable already posted but not yet run will find an empty list
        // when its loop starts, so no callback is invoked after destroy.
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
    }

    private void notifyDealContact(final int operationId, final boolean result,
                                   final int reason, boolean inClientThread) {
        JCLog.info(TAG, "async:%b onDealContact", inClientThread);
        // The loop runs inside the posted runnable, and inClientThread is forwarded unchanged to
        // post; every call from onNotify passes false. Because mCallbacks is copy-on-write, a
        // callback that adds or removes callbacks during the loop does not change who is notified
        // in the current pass.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "onDealContact, operationId:%d queryResult:%b", operationId, result);
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onDealContact(operationId, result, reason);
                }
            }
        }, inClientThread);
    }

    /**
     * On failure resultMap is null, so callbacks must check queryResult before reading the map;
     * the same holds for the other query helpers.
     */
    private void notifyQueryServerUid(final int operationId, final boolean queryResult,
                                      final Map<String, String> resultMap, boolean inClientThread) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onQueryServerUidResult(operationId, queryResult, resultMap);
                }
            }
        }, inClientThread);
    }

    private void notifyQueryUserId(final int operationId, final boolean queryResult,
                                   final Map<String, String> resultMap, boolean inClientThread) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onQueryUserIdResult(operationId, queryResult, resultMap);
                }
            }
        }, inClientThread);
    }

    private void notifyQueryUserStatus(final int operationId, final boolean queryResult,
                                       final List<JCAccountItem> accountItemList, boolean inClientThread) {
        JCLog.info(TAG, "async:%b notifyQueryUserStatus", inClientThread);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "notifyQueryUserStatus, operationId:%d queryResult:%b", operationId, queryResult);
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onQueryUserStatusResult(operationId, queryResult, accountItemList);
                }
            }
        }, inClientThread);
    }

    private void notifyRefreshContacts(final int operationId, final boolean result,
                                       final List<JCAccountContact> contacts,
                                       final long updateTime,
                                       final boolean fullUpdate, boolean inClientThread) {
        JCLog.info(TAG, "async:%b notifyRefreshContacts", inClientThread);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "notifyRefreshContacts, operationId:%d queryResult:%b", operationId, result);
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onRefreshContacts(operationId, result, contacts, updateTime, fullUpdate);
                }
            }
        }, inClientThread);
    }

    /**
     * Unlike the other helpers, no operation id or result flag is passed, because this reports a
     * contact change that is not tied to a request.
     */
    private void notifyContactsChange(final List<JCAccountContact> contactList, boolean inClientThread) {

        JCLog.info(TAG, "async:%b notifyContactsChange", inClientThread);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onContactsChange(contactList);
                }
            }
        }, inClientThread);
    }

    private void notifySetDnd(final int operationId, final boolean result, final int reason,
                              boolean inClientThread) {
        JCLog.info(TAG, "async:%b notifySetDnd", inClientThread);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onSetContactDnd(operationId, result, reason);
                }
            }
        }, inClientThread);
    }

    @Override
    public int dealContact(@NonNull JCAccountContact contact) {
        // The @NonNull annotation is not enforced at run time, so a null contact is checked here
        // and reported with the same -1 that callers get for a failed submission.
        if (contact == null) {
            JCLog.error(TAG, "dealContact failed, contact cannot be null");
            return -1;
        }

        // Only serverUid, type, displayName and tag are copied into the request; the change type
        // is used below to pick the engine call and is not sent.
        JCAccountParam.ContactDeal contactDeal = new JCAccountParam.ContactDeal();
        contactDeal.serverUid = contact.getServerUid();
        contactDeal.type = contact.getType();
        contactDeal.displayName = contact.getDisplayName();
        contactDeal.tag = contact.getTag();

        JCResult result = null;

        // change type: 0 add, 1 update, 2 remove
        if (contact.getChangeType() == 0) {
            result = MtcAccountEngine.getInstance().addContact(contactDeal);
        } else if (contact.getChangeType() == 1) {
            result = MtcAccountEngine.getInstance().updateContact(contactDeal);
        } else if (contact.getChangeType() == 2) {
            result = MtcAccountEngine.getInstance().removeContact(contactDeal);
        } else {
            // Any other change type builds a failed result without contacting the account engine,
            // so, for example, changeType 5 logs a fresh cookie and returns -1.
            result = new JCResult(false, MtcEngine.getInstance().genCookie(), 0);
        }
        if (result.succ) {
            JCLog.info(TAG, "dealContact success，operation number:%d", result.cookie);
            // The returned cookie is the operation id that onNotify later passes to onDealContact,
            // under notification types 9 to 14.
            return result.cookie;
        } else {
            JCLog.error(TAG, "dealContact failed，operation number:%d", result.cookie);
            return -1;
        }
    }

    @Override
    public int queryServerUid(List<String> userIds) {
        JCAccountParam.QueryId queryId = new JCAccountParam.QueryId();
        queryId.idList = userIds;
        // A successful submission is answered later by notification type 3 (success, with a map)
        // or 4 (failure, with a null map), both carrying this cookie.
        JCResult result = MtcAccountEngine.getInstance().queryServerUid(queryId);

        if (result.succ) {
            JCLog.info(TAG, "queryServerUid, operation number:%d", result.cookie);
            return result.cookie;
        } else {
            JCLog.info(TAG, "queryServerUid failed, operation number:%d", result.cookie);
            return -1;
        }
    }

    @Override
    public int queryUserId(List<String> uuIds) {
        JCAccountParam.QueryId queryId = new JCAccountParam.QueryId();
        queryId.idList = uuIds;
        // Answered later by notification type 5 or 6, which are delivered through
        // onQueryUserIdResult.
        JCResult result = MtcAccountEngine.getInstance().queryUserId(queryId);

        if (result.succ) {
            JCLog.info(TAG, "queryUserId, operation number:%d", result.cookie);
            return result.cookie;
        } else {
            JCLog.info(TAG, "queryUserId failed, operation number:%d", result.cookie);
            return -1;
        }
    }

    @Override
    public int queryUserStatus(List<String> accountIds) {
        JCAccountParam.QueryUserStatus queryUserStatus = new JCAccountParam.QueryUserStatus();
        queryUserStatus.userIdList = accountIds;
        // Answered later by notification type 1 (success, with a translated status list) or 2
        // (failure, with a null list).
        JCResult result = MtcAccountEngine.getInstance().queryUserStatus(queryUserStatus);

        if (result.succ) {
            JCLog.info(TAG, "Query user status, operation number:%d", result.cookie);
            return result.cookie;
        } else {
            JCLog.error(TAG, "Query user status failed, operation number:%d", result.cookie);
            return -1;
        }
    }

    @Override
    public int refreshContacts(long updateTime) {
        JCAccountParam.FetchContacts fetchContacts = new JCAccountParam.FetchContacts();
        // The timestamp is sent unchanged. The answer, type 7 or 8, reports its own updateTime and
        // a fullUpdate flag, which a caller can pass to the next refresh.
        fetchContacts.updateTime = updateTime;
        JCResult result = MtcAccountEngine.getInstance().refreshContacts(fetchContacts);

        if (result.succ) {
            JCLog.info(TAG, "refreshContacts success，operation number:%d", result.cookie);
            return result.cookie;
        } else {
            JCLog.error(TAG, "refreshContacts failed，operation number:%d", result.cookie);
            return -1;
        }
    }

    @Override
    public int setDnd(String serverUid, boolean dnd) {
        JCAccountParam.ContactDnd contactDnd = new JCAccountParam.ContactDnd();
        contactDnd.serverUid = serverUid;
        contactDnd.dnd = dnd;
        // Answered later by notification type 16 (success, reason 0) or 17 (failure, with a reason
        // from translateFromMtc).
        JCResult result = MtcAccountEngine.getInstance().setContactDnd(contactDnd);
        if (result.succ) {
            JCLog.info(TAG, "setDnd, operation number:%d", result.cookie);
            return result.cookie;
        } else {
            JCLog.error(TAG, "setDnd failed, operation number:%d", result.cookie);
            return -1;
        }
    }

    @Override
    public void onNotify(String name, int cookie, String info) {
        // MtcEngine delivers every notification to each listener, so names that are not account
        // notifications are dropped here before logging or parsing.
        if (!JCAccountNotify.canDealAccount(name)) {
            return;
        }
        // A null info is logged as an empty string; the unchanged info, null or not, is still what
        // the Account parser receives.
        JCLog.info(TAG, "name=%s cookie:%d info=%s", name, cookie, info == null ? "" : info);

        JCAccountNotify accountNotify = new JCAccountNotify();
        // Account is an inner class, so it needs an outer JCAccountNotify instance; its
        // constructor turns name and info into a type code and fills only the result field that
        // belongs to that type.
        JCAccountNotify.Account account = accountNotify.new Account(name, info);
        // Types come in success and failure pairs, such as 3/4, 5/6, 1/2 and 7/8. Failure branches
        // pass null data, and a type with no case here is ignored without any callback.
        switch (account.type) {
            // query server uid result
            case 3: {
                notifyQueryServerUid(cookie, true, account.queryIdResult.resultMap, false);
            }
            break;
            case 4: {
                notifyQueryServerUid(cookie, false, null, false);
            }
            break;
            // query user id result
            case 5: {
                notifyQueryUserId(cookie, true, account.queryIdResult.resultMap, false);
            }
            break;
            case 6: {
                notifyQueryUserId(cookie, false, null, false);
            }
            break;
            // query user status result
            case 1: {
                List<JCAccountItem> accountStatus = new ArrayList<>();
                // Each engine status goes through translateFromMtcStatus, so an unknown engine
                // status reaches callbacks as -1 instead of failing the whole answer.
                for (JCAccountNotify.Account.QueryUserStatusItem item : account.queryUserStatus.resultList) {
                    JCAccountItem accountItem = new JCAccountItem();
                    accountItem.userId = item.userId;
                    accountItem.status = translateFromMtcStatus(item.status);
                    accountStatus.add(accountItem);
                }
                notifyQueryUserStatus(cookie, true, accountStatus, false);
            }
            break;
            case 2: {
                notifyQueryUserStatus(cookie, false, null, false);
            }
            break;
            // refresh contacts result
            case 7: {
                List<JCAccountContact> contacts = new ArrayList<>();
                // Every field is copied into a new JCAccountContact, including dnd and changeType,
                // so callers can tell which refreshed contacts were added, updated or removed.
                for (JCAccountNotify.Account.RefreshContactItem item : account.refreshContactsResult.contacts) {
                    JCAccountContact accountContact = new JCAccountContact();
                    accountContact.serverUid = item.uid;
                    accountContact.displayName = item.displayName;
                    accountContact.type = item.type;
                    accountContact.tag = item.tag;
                    accountContact.dnd = item.dnd;
                    accountContact.changeType = item.changeType;
                    contacts.add(accountContact);
                }

                JCAccountNotify.Account.RefreshContactsResult result = account.refreshContactsResult;
                // updateTime and fullUpdate come from the parsed result, not from the value the
                // caller passed to refreshContacts.
                notifyRefreshContacts(cookie, true, contacts, result.updateTime, result.fullUpdate, false);
            }
            break;
            case 8: {
                // A failed refresh reports updateTime 0 and fullUpdate false together with a null
                // contact list.
                notifyRefreshContacts(cookie, false, null, 0, false, false);
            }
            break;
            // add / update / remove contact succeeded
            case 9:
            case 11:
            case 13:
                // Add, update and remove all produce the same onDealContact callback with reason
                // 0, so a caller can only tell them apart by the operation id that dealContact
                // returned.
                notifyDealContact(cookie, true, 0, false);
                break;

            // add / update / remove contact failed
            case 10:
            case 12:
            case 14:
                // Only the failure types read dealContactFail; its engine reason is translated,
                // so, for example, 2005 arrives as 10.
                notifyDealContact(cookie, false, translateFromMtc(account.dealContactFail.reason), false);
                break;

            // contacts changed notification
            case 15: {
                List<JCAccountContact> contacts = new ArrayList<>();
                for (JCAccountNotify.Account.RefreshContactItem item : account.contactChange.contacts) {
                    JCAccountContact accountContact = new JCAccountContact();
                    accountContact.serverUid = item.uid;
                    accountContact.displayName = item.displayName;
                    accountContact.type = item.type;
                    accountContact.tag = item.tag;
                    accountContact.changeType = item.changeType;
                    accountContact.dnd = item.dnd;
                    contacts.add(accountContact);
                }
                // The change list is built exactly as in the refresh case, and the cookie is not
                // forwarded, since onContactsChange has no operation id.
                notifyContactsChange(contacts, false);
            }
            break;

            // set dnd result
            case 16: {
                // The success callback always carries reason 0, so reasons other than 0 appear
                // only with a false result.
                notifySetDnd(cookie, true, 0, false);
            }
            break;

            case 17: {
                notifySetDnd(cookie, false, translateFromMtc(account.setDndFail.reason), false);
            }
            break;
        }
    }

    /**
     * Engine statuses 0 to 3 pass through unchanged, and every other value becomes -1; for
     * example, 7 maps to -1.
     */
    private int translateFromMtcStatus(int mtcStatus) {
        switch (mtcStatus) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Maps engine failure reasons to callback reasons. Most codes from 2001 to 2023 map to a
     * number below them, with 2006 skipped: 2001 gives 6 and 2007 gives 11. After that, 2024 gives
     * 29, 2027 gives 28 and 2030 gives 3. Any code without a case, such as 2006, 2025 or 0,
     * returns 100.
     */
    private int translateFromMtc(int mtcReason) {
        switch (mtcReason) {
            case 2001:
                return 6;
            case 2002:
                return 7;
            case 2003:
                return 8;
            case 2004:
                return 9;
            case 2005:
                return 10;
            case 2007:
                return 11;
            case 2008:
                return 12;
            case 2009:
                return 13;
            case 2010:
                return 14;
            case 2011:
                return 15;
            case 2012:
                return 16;
            case 2013:
                return 17;
            case 2014:
                return 18;
            case 2015:
                return 19;
            case 2016:
                return 20;
            case 2017:
                return 21;
            case 2018:
                return 22;
            case 2019:
                return 23;
            case 2020:
                return 24;
            case 2021:
                return 25;
            case 2022:
                return 26;
            case 2023:
                return 27;
            case 2024:
                return 29;
            case 2027:
                return 28;
            case 2028:
                return 30;
            case 2029:
                return 31;
            case 2030:
                return 3;
            default:
                return 100;
        }
    }
}
