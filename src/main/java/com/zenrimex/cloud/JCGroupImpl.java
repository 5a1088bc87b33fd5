/*
 * Connects the app's group API to the messaging engine. Each request method checks its input,
 * fills a JCImParam request and passes it to MtcImEngine. It returns the engine's operation number
 * (cookie), or -1 on failure. Results arrive later through onNotify, which receives engine
 * notifications because the constructor registers this object with MtcEngine; it turns each group
 * notification into JCGroupItem or JCGroupMember values and hands them to a notify helper that
 * posts a task calling every registered JCGroupCallback. For member changes, leave, setDnd and
 * comment requests, the group id is stored against the cookie in a shared map, and the matching
 * helper removes it when the result arrives.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JCGroup on top of MtcImEngine; once registered, the instance receives every MtcEngine
 * notification until destroyObj, and onNotify ignores any that JCImNotify.canDealGroup rejects.
 */
public class JCGroupImpl extends JCGroup implements MtcEngine.MtcNotifyListener {
    /**
     * JSON key read from a member's tag string in getUserIdFromTag to recover that member's user
     * id.
     */
    public static final  String USER_ID_KEY = "UserId";

    /**
     * Set only when the constructor completes and cleared by destroyObj; createGroup and leave
     * return -1 while it is null, while the other request methods never read it.
     */
    public JCClient mClient;
    /**
     * Copy-on-write, so dispatch tasks can iterate while callbacks are added or removed on other
     * threads; each iterator works on the snapshot that existed when it was created.
     */
    public List<JCGroupCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Cookie to group id for results that identify their request only by cookie; filled by
     * addOperationIdGroupId and emptied entry by entry by getAndRemoveGroupIdByOperationId.
     * ConcurrentHashMap rejects null values, and the empty check in addOperationIdGroupId keeps
     * null group ids out.
     */
    public Map<Integer, String> mMapCookieAndGroupId = new ConcurrentHashMap<>();

    /**
     * Null arguments throw RuntimeException. If the client reports STATE_NOT_INIT the constructor
     * returns early: mClient stays null, no engine listener is registered and the callback is not
     * stored, so the instance never receives notifications and createGroup and leave return -1.
     */
    public JCGroupImpl(JCClient client, JCGroupCallback callback) {
        if (client == null) {
            JCLog.error(TAG, "no JCClient.");
            throw new RuntimeException("JCClient cannot be null!");
        }
        if (callback == null) {
            JCLog.error(TAG, "no JCGroupCallback.");
            throw new RuntimeException("JCGroupCallback cannot be null!");
        }
        int state = client.getState();
        if (state == JCClient.STATE_NOT_INIT) {
            JCLog.error(TAG, "JCClient not initialized.");
            return;
        }
        mClient = client;

        // From here on every MtcEngine notification reaches onNotify until destroyObj unregisters
        // this object.
        MtcEngine.getInstance().addMtcNotifyListener(this);
        addCallback(callback);

    }

    /**
     * Stores only non-negative cookies with non-empty group ids, so a negative cookie from the
     * engine leaves no entry; a repeated cookie replaces the earlier group id.
     */
    private void addOperationIdGroupId(int opId, String groupId) {
        if (opId >= 0 && !TextUtils.isEmpty(groupId)) {
            mMapCookieAndGroupId.put(opId, groupId);
        }
    }

    /**
     * Removing instead of reading makes each stored id usable for one notification only: a second
     * notification with the same cookie finds nothing, and a negative cookie returns null without
     * touching the map.
     */
    private String getAndRemoveGroupIdByOperationId(int opId) {
        if (opId >= 0) {
            return  mMapCookieAndGroupId.remove(opId);
        } else {
            return null;
        }

    }

    /**
     * Returns null for a null or empty tag, and for a tag that is not valid JSON after printing
     * the stack trace. For valid JSON without the UserId key, optString yields an empty string; a
     * tag of {"UserId":"u1"} yields u1.
     */
    private String getUserIdFromTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                return jsonObject.optString(USER_ID_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Duplicates are not filtered, so a callback added twice receives each event twice.
     */
    @Override
    public void addCallback(@NonNull JCGroupCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * The returned cookie is the one the create notification carries to onCreateGroup. The method
     * returns -1 for a missing client, a null or empty member list, a null name, or an engine
     * failure; an empty name passes. The current user ends up in the member set once, whether or
     * not the caller listed them.
     */
    @Override
    public int createGroup(@NonNull List<JCGroupMember> members, @NonNull String name, int type,
                           @Nullable Map<String, Object> customProperties) {
        if (mClient == null) {
            JCLog.error(TAG, "JCClient not initialized.");
            return -1;
        }
        if (members == null || members.size() == 0) {
            JCLog.error(TAG, "Please pass in the group member");
            return -1;
        }

        if (name == null) {
            JCLog.error(TAG, "Please enter the group name");
            return -1;
        }

        JCImParam.GroupCreate param = new JCImParam.GroupCreate();
        // The creator entry; it stays null unless a listed member matches the current user, and if
        // several entries match, the last one's displayName is kept.
        JCImParam.GroupCreateMember createMember = null;
        param.type = type;
        param.groupName = name;
        param.customProperties = customProperties;
        param.members = new HashSet<>();
        for (JCGroupMember member : members) {
            // A member with neither userId nor uid cannot be addressed, so it is skipped without
            // failing the call; if every listed member is skipped, the request still carries the
            // creator.
            if (TextUtils.isEmpty(member.userId) && TextUtils.isEmpty(member.uid)) {
                JCLog.error(TAG, "Filter length is 0 user ID");
                continue;
            }
            // Matching on either id recognises the current user even when the caller supplied only
            // one of them; the entry is rebuilt from the client's own ids and keeps only the
            // caller's displayName.
            if (TextUtils.equals(mClient.getUserId(), member.userId)
                    || TextUtils.equals(mClient.getServerUid(), member.uid)) {
                // The current user is always added as the owner
                JCLog.error(TAG, "Filter yourself");
                createMember = new JCImParam.GroupCreateMember();
                createMember.userId = mClient.getUserId();
                createMember.uid = mClient.getServerUid();
                createMember.memberType = 257;
                createMember.displayName = member.displayName;
                continue;
            }
            JCImParam.GroupCreateMember m = new JCImParam.GroupCreateMember();
            m.userId = member.userId;
            m.uid = member.uid;
            m.displayName = member.displayName;
            m.memberType = member.memberType;
            param.members.add(m);
        }

        // The caller did not list the current user, so the creator entry is built here. Its
        // displayName falls back to the userId when the client has no display name, e.g. an empty
        // display name with userId u1 gives u1.
        if (createMember == null) {
            createMember = new JCImParam.GroupCreateMember();
            createMember.userId = mClient.getUserId();
            createMember.uid = mClient.getServerUid();
            createMember.memberType = 257;
            createMember.displayName = TextUtils.isEmpty(mClient.getDisplayName())
                    ? mClient.getUserId() : mClient.getDisplayName();
        }
        param.members.add(createMember);

        // No group id is recorded for create: the success notification handled in onNotify carries
        // the new group's id itself.
        JCResult res = MtcImEngine.getInstance().createGroup(param);

        if (res.succ) {
            JCLog.info(TAG, "Create group operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Create group failed");
            return -1;
        }
    }

    /**
     * Sends changes for all listed members in one request, each member's changeState mapped by
     * translateToDealMemberType. There is no client or empty-list check here, so an empty list
     * still sends a request with no members.
     */
    @Override
    public int dealMembers(@NonNull String groupId, final @NonNull List<JCGroupMember> members) {
        JCImParam.GroupDealMembers param = new JCImParam.GroupDealMembers();
        param.groupId = groupId;
        param.dealMembers = new HashSet<>();

        for (JCGroupMember member : members) {
            if (TextUtils.isEmpty(member.userId) && TextUtils.isEmpty(member.uid)) {
                JCLog.error(TAG, "filter user ID whose length is 0");
                continue;
            }
            JCImParam.GroupDealMember m = new JCImParam.GroupDealMember();
            m.userId = member.userId;
            m.uid = member.uid;
            m.dealType = translateToDealMemberType(member.changeState);
            m.displayName = member.displayName;
            m.memberType = member.memberType;
            param.dealMembers.add(m);
        }

        JCResult res = MtcImEngine.getInstance().dealGroupMembers(param);
        // notifyDealMembers gets only the cookie from the result notification and drops the result
        // when no group id is stored, so the mapping must be recorded here.
        addOperationIdGroupId(res.cookie, groupId);
        if (res.succ) {
            JCLog.info(TAG, "Group member processing operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Group member processing failed");
            return -1;
        }
    }

    /**
     * Clearing the callbacks first means tasks already posted but not yet run find an empty list
     * and deliver nothing; afterwards createGroup and leave return -1.
     */
    @Override
    public void destroyObj() {
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    /**
     * Records no cookie mapping because both dissolve notifications carry the group id, which
     * notifyDissolve passes straight to the callbacks.
     */
    @Override
    public int dissolve(@NonNull String groupId) {
        JCImParam.GroupDissolve param = new JCImParam.GroupDissolve();
        param.groupId = groupId;

        JCResult res = MtcImEngine.getInstance().dissolveGroup(param);

        if (res.succ) {
            JCLog.info(TAG, "Dissolve group operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Dissolving group failed");
            return -1;
        }
    }

    /**
     * Uses the same engine call as fetchGroups; the two differ in whether param.groupId is set and
     * in which argument is validated. The result reaches onFetchGroupInfo, and updateTime is
     * passed through unchecked.
     */
    @Override
    public int fetchGroupInfo(@NonNull String groupId, long updateTime) {
        if (TextUtils.isEmpty(groupId)) {
            JCLog.error(TAG, "fetchGroupInfo failed, groupId cannot be empty");
            return -1;
        }
        JCImParam.GroupFetch param = new JCImParam.GroupFetch();
        param.groupId = groupId;
        param.updateTime = updateTime;

        JCResult res = MtcImEngine.getInstance().fetchGroup(param);

        if (res.succ) {
            JCLog.info(TAG, "Pull group details operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Pull group details failed");
            return -1;
        }
    }

    /**
     * Rejects only a negative updateTime, e.g. -1 returns -1 without calling the engine, while 0
     * is accepted; the request's group id is left unset.
     */
    @Override
    public int fetchGroups(long updateTime) {
        if (updateTime < 0) {
            JCLog.error(TAG, "fetchGroups failed, updateTime cannot be less than 0");
            return -1;
        }
        JCImParam.GroupFetch param = new JCImParam.GroupFetch();
        param.updateTime = updateTime;

        JCResult res = MtcImEngine.getInstance().fetchGroup(param);

        if (res.succ) {
            JCLog.info(TAG, "Pull group list operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Pull group list failed");
            return -1;
        }
    }

    /**
     * Leaves as the current user, identified by both the client's userId and its server uid, so a
     * client is required.
     */
    @Override
    public int leave(@NonNull String groupId) {
        if (mClient == null) {
            JCLog.error(TAG, "JCClient not initialized.");
            return -1;
        }
        JCImParam.GroupLeave param = new JCImParam.GroupLeave();
        param.groupId = groupId;
        param.userId = mClient.getUserId();
        param.uid = mClient.getServerUid();

        JCResult res = MtcImEngine.getInstance().leaveGroup(param);
        // The leave notifications handled in onNotify pass no group id, so notifyLeave recovers it
        // from this entry and skips the callbacks if it is missing.
        addOperationIdGroupId(res.cookie, groupId);

        if (res.succ) {
            JCLog.info(TAG, "Leave group operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Leaving the group failed");
            return -1;
        }
    }


    /**
     * Runs for every engine notification, and names rejected by JCImNotify.canDealGroup are
     * dropped before logging. Each handled type reads the matching field of JCImNotify.Group,
     * converts codes through the translate methods and calls a notify helper with notifyLater
     * false. Types outside the chain below are logged and ignored.
     */
    @Override
    public void onNotify(String name, int cookie, String text) {
        if (!JCImNotify.canDealGroup(name)) {
            return;
        }

        JCLog.info(TAG, "name=%s cookie:%d info=%s", name, cookie, text == null ? "" : text);

        JCImNotify.Group group = null;

        // When the engine returns a wrapper operation for this cookie, only a finished one yields
        // a Group; an unfinished one leaves group null, so the method returns and waits for a
        // later notification.
        MtcWrapOperation op = MtcImEngine.getInstance().dealWrapOperation(name, cookie, text);
        if (op != null) {
            if (op.finish) {
                group = op.notify;
                // The finished wrapper is removed by cookie after its notify has been taken.
                MtcImEngine.getInstance().removeWrapOperation(cookie);
            }
        } else {
            // Without a wrapper, the raw name and text are parsed directly into a Group through an
            // inner-class instance of JCImNotify; this branch always produces an object.
            group = new JCImNotify().new Group(name, text);
        }

        if (group == null) {
            return;
        }

        JCLog.info(TAG, "onNotify name:%s", group.type);

        // Dispatch by notification type; success results report reason 0
        if (group.type == 1) {
            // Create success: the item gets only id and name from the notification, with an empty
            // tag, false and 1 for the remaining fields.
            JCGroupItem groupItem = new JCGroupItem(group.createOk.groupId, group.createOk.name,
                    "", false, 1);
            notifyCreateGroup(cookie, true, 0, groupItem,
                    group.createOk.updateTime, group.createOk.baseTime, false);
        } else if (group.type == 2) {
            notifyCreateGroup(cookie, false, translateFromMtc(group.createFail.reason), null,
                    0, 0, false);
        } else if (group.type == 3) {
            // Each entry's changeType goes through translateFromNotifyChangeType, e.g. 0 becomes 1
            // and 1 becomes 3.
            List<JCGroupItem> groupItems = new ArrayList<>();
            for (JCImNotify.Group.NotifyItem item : group.fetchGroupOk.groupItems) {
                groupItems.add(new JCGroupItem(item.groupId, item.nickName, item.tag, item.dnd,
                        translateFromNotifyChangeType(item.changeType)));
            }
            notifyFetchGroups(cookie, true, 0, groupItems,
                    group.fetchGroupOk.updateTime, group.fetchGroupOk.baseTime,
                    group.fetchGroupOk.fullUpdate, false);
        } else if (group.type == 4) {
            notifyFetchGroups(cookie, false, translateFromMtc(group.fetchGroupFail.reason), null,
                    0, 0, false, false);
        } else if (group.type == 6) {
            JCGroupItem groupItem = new JCGroupItem(group.fetchGroupInfoOk.groupId,
                    group.fetchGroupInfoOk.name, group.fetchGroupInfoOk.groupType,
                    group.fetchGroupInfoOk.customProperties);
            List<JCGroupMember> members = new ArrayList<>();
            for (JCImNotify.Group.NotifyMember notifyMember : group.fetchGroupInfoOk.members) {
                // User ids come from each member's JSON tag, so a tag without UserId gives an
                // empty userId and an unparsable or empty tag gives null.
                JCGroupMember item = new JCGroupMember(group.fetchGroupInfoOk.groupId,
                        getUserIdFromTag(notifyMember.tag), notifyMember.uid,
                        notifyMember.displayName,
                        translateFromMtcMemberType(notifyMember.memberType),
                        translateFromNotifyChangeType(notifyMember.changeType));
                members.add(item);
            }
            notifyFetchGroupInfo(cookie, true, 0, groupItem, members,
                    group.fetchGroupInfoOk.updateTime, group.fetchGroupInfoOk.baseTime,
                    group.fetchGroupInfoOk.fullUpdate, false);
        } else if (group.type == 7) {
            // On failure the callback still receives an item carrying the requested group id with
            // empty name and tag, so receivers can tell which fetch failed; members is null.
            notifyFetchGroupInfo(cookie, false, translateFromMtc(group.fetchGroupInfoFail.reason),
                    new JCGroupItem(group.fetchGroupInfoFail.groupId, "", "", false,
                            0), null, 0, 0, false, false);
        } else if (group.type == 9) {
            // notifyLeave finds the group id by cookie, so a leave result whose cookie leave did
            // not record is dropped.
            notifyLeave(cookie, true, 0, group.leaveOk.updateTime,
                    group.leaveOk.baseTime, false);
        } else if (group.type == 10) {
            notifyLeave(cookie, false, translateFromMtc(group.leaveFail.reason), 0, 0, false);
        } else if (group.type == 11) {
            notifyDissolve(cookie, true, 0, group.dissolveOk.groupId,
                    false);
        } else if (group.type == 12) {
            notifyDissolve(cookie, false, translateFromMtc(group.dissolveFail.reason),
                    group.dissolveFail.groupId, false);
        } else if (group.type == 5) {
            // A list change that no request started: no cookie is passed on, only the translated
            // items and the two times.
            List<JCGroupItem> groupItems = new ArrayList<>();
            for (JCImNotify.Group.NotifyItem item : group.groupListChange.groupItems) {
                groupItems.add(new JCGroupItem(item.groupId, item.nickName, item.tag, item.dnd,
                        translateFromNotifyChangeType(item.changeType)));
            }
            notifyGroupListChange(groupItems, group.groupListChange.updateTime,
                    group.groupListChange.baseTime, false);
        } else if (group.type == 8) {
            List<JCGroupMember> members = new ArrayList<>();
            for (JCImNotify.Group.NotifyMember member : group.groupInfoChange.members) {
                // Unlike the details fetch above, the tag is not read here, so each member gets a
                // null userId and is identified by uid only.
                JCGroupMember item = new JCGroupMember(group.groupInfoChange.groupId, null,
                        member.uid, member.displayName,
                        translateFromMtcMemberType(member.memberType),
                        translateFromNotifyChangeType(member.changeType));
                members.add(item);
            }
            notifyGroupInfoChange(group.groupInfoChange.groupId, members,
                    group.groupInfoChange.updateTime, group.groupInfoChange.baseTime, false);
        } else if (group.type == 13) {
            // Delivered only if dealMembers recorded a group id for this cookie.
            notifyDealMembers(cookie, true, 0, false);
        } else if (group.type == 14) {
            notifyDealMembers(cookie, false, translateFromMtc(group.dealMembersFail.reason), false);
        } else if (group.type == 15) {
            // Update results carry their own group id, which is why updateGroup stores no mapping.
            notifyUpdateGroup(cookie, true, 0,
                    group.changeGroupPropOk.groupId, false);
        } else if (group.type == 16) {
            notifyUpdateGroup(cookie, false, translateFromMtc(group.changeGroupPropFail.reason),
                    group.changeGroupPropFail.groupId, false);
        } else if (group.type == 22) {
            // Comment and setDnd results also depend on the cookie mapping, filled by
            // updateGroupComment and setDnd respectively.
            notifyUpdateGroupComment(cookie, true, 0, false);
        } else if (group.type == 23) {
            notifyUpdateGroupComment(cookie, false, translateFromMtc(group.groupCommentFail.reason),
                    false);
        } else if (group.type == 24) {
            notifySetDnd(cookie, true, 0, false);
        } else if (group.type == 25) {
            notifySetDnd(cookie, false, translateFromMtc(group.groupSetDndFail.reason), false);
        }


    }


    /**
     * Every notify helper follows this pattern: log, then post a task to JCClientThreadImpl.
     * notifyLater is handed to post unchanged, and every caller in onNotify passes false.
     */
    private void notifyCreateGroup(final int cookie, final boolean result, final int reason,
                                   final JCGroupItem groupItem, final long updateTime,
                                   final long baseTime, boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyCreateGroup", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Create group Operation number: %d Result: %b Reason: %d",
                        cookie, result, reason);
                // mCallbacks is read inside run(), not when posting, so callbacks added or removed
                // between posting and running are taken into account.
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onCreateGroup(cookie, result, reason, groupItem, updateTime, baseTime);
                }
            }
        }, notifyLater);
    }

    private void notifyDealMembers(final int cookie, final boolean result, final int reason,
                                   boolean notifyLater) {

        // The stored group id is consumed before posting; without one the result is dropped
        // silently, so onDealMembers never sees a null or empty group id.
        final String groupId = getAndRemoveGroupIdByOperationId(cookie);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        JCLog.info(TAG, "async:%b notifyDealMembers", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Group member processing Operation number: %d Result: %b Reason: %d",
                        cookie, result, reason);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onDealMembers(cookie, result, reason, groupId);
                }
            }
        }, notifyLater);
    }

    private void notifyDissolve(final int cookie, final boolean result, final int reason,
                                final String groupId, boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyDissolve", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Dissolution Operation number: %d Result: %b Reason: %d " +
                        "Group id: %s", cookie, result, reason, groupId);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onDissolve(cookie, result, reason, groupId);
                }
            }
        }, notifyLater);
    }

    /**
     * members is null and groupItem holds only the group id on failure results.
     */
    private void notifyFetchGroupInfo(final int cookie, final boolean result, final int reason,
                                      final JCGroupItem groupItem,
                                      final List<JCGroupMember> members, final long updateTime,
                                      final long baseTime, final boolean fullUpdate,
                                      boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyFetchGroupInfo", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Pull group details Operation number: %d Result: %b Reason: %d",
                        cookie, result, reason);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onFetchGroupInfo(cookie, result, reason, groupItem, members,
                            updateTime, baseTime, fullUpdate);
                }
            }
        }, notifyLater);
    }

    /**
     * groups is null for failed fetches and a possibly empty list for successful ones.
     */
    private void notifyFetchGroups(final int cookie, final boolean result, final int reason,
                                   final List<JCGroupItem> groups, final long updateTime,
                                   final long baseTime, final boolean fullUpdate,
                                   boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyFetchGroups", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Pull group list Operation number: %d Result: %b Reason: %d",
                        cookie, result, reason);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onFetchGroups(cookie, result, reason, groups, updateTime, baseTime,
                            fullUpdate);
                }
            }
        }, notifyLater);
    }

    /**
     * Takes no cookie because group detail changes are not tied to a request; members carry null
     * user ids as built in onNotify.
     */
    private void notifyGroupInfoChange(final String groupId, final List<JCGroupMember> members,
                                       final long updateTime, final long baseTime,
                                       boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyGroupInfoChange", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Group details updated");
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onGroupInfoChange(groupId, members, updateTime, baseTime);
                }
            }
        }, notifyLater);
    }

    private void notifyGroupListChange(final List<JCGroupItem> groups, final long updateTime,
                                       final long baseTime, boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyGroupListChange", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Group list has updates");
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onGroupListChange(groups, updateTime, baseTime);
                }
            }
        }, notifyLater);
    }

    private void notifyLeave(final int cookie, final boolean result, final int reason,
                             final long updateTime, final long baseTime, boolean notifyLater) {

        // Same cookie lookup as notifyDealMembers; a missing entry means no onLeave call at all.
        final String groupId = getAndRemoveGroupIdByOperationId(cookie);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        JCLog.info(TAG, "async:%b notifyLeave", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Leave Operation number: %d Result: %b Reason: %d Group id: %s",
                        cookie, result, reason, groupId);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onLeave(cookie, result, reason, groupId, updateTime, baseTime);
                }
            }
        }, notifyLater);
    }

    private void notifyUpdateGroup(final int cookie, final boolean result, final int reason,
                                   final String groupId, boolean notifyLater) {
        JCLog.info(TAG, "async:%b notifyUpdateGroup", notifyLater);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Update group Operation number: %d Result: %b Reason: %d", cookie,
                        result, reason);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    JCGroupCallback listener = it.next();
                    listener.onUpdateGroup(cookie, result, reason, groupId);
                }
            }
        }, notifyLater);
    }

    /**
     * Unlike most helpers, this one logs only inside the task. Like notifyLeave, it drops results
     * whose cookie has no stored group id.
     */
    private void notifyUpdateGroupComment(final int cookie, final boolean result, final int reason,
                                          boolean notifyLater) {
        final String groupId = getAndRemoveGroupIdByOperationId(cookie);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "notifyUpdateGroupComment %d %b %d %s", cookie, result, reason,
                        groupId);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    it.next().onUpdateGroupComment(cookie, result, reason, groupId);
                }
            }
        }, notifyLater);
    }

    /**
     * Reports to onSetGroupDnd with the group id stored by setDnd, removing that entry.
     */
    private void notifySetDnd(final int cookie, final boolean result, final int reason,
                                          boolean notifyLater) {
        final String groupId = getAndRemoveGroupIdByOperationId(cookie);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "notifySetDnd %d %b %d %s", cookie, result, reason, groupId);
                Iterator<JCGroupCallback> it = mCallbacks.iterator();
                while (it.hasNext()) {
                    it.next().onSetGroupDnd(cookie, result, reason, groupId);
                }
            }
        }, notifyLater);
    }

    /**
     * Removes one occurrence; a dispatch already iterating keeps its snapshot, so the removed
     * callback may still receive the event in progress.
     */
    @Override
    public void removeCallback(@NonNull JCGroupCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public int setDnd(@NonNull String groupId, boolean dnd) {
        JCImParam.GroupDnd param = new JCImParam.GroupDnd();
        param.groupId = groupId;
        param.dnd = dnd;
        JCResult res = MtcImEngine.getInstance().setGroupDnd(param);
        // Stored before res.succ is checked, so notifySetDnd can name the group when the result
        // arrives.
        addOperationIdGroupId(res.cookie, groupId);
        if (res.succ) {
            JCLog.info(TAG, "setDnd, operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "setDnd fail");
            return -1;
        }
    }

    @Override
    public int updateGroup(@NonNull JCGroupItem groupItem) {
        // Name and custom properties are sent together, identified by groupItem.groupId; the
        // result notification carries the id back, so nothing is recorded in the map.
        if (groupItem == null) {
            JCLog.error(TAG, "updateGroup failed, groupItem cannot be null");
            return -1;
        }
        JCImParam.GroupUpdate param = new JCImParam.GroupUpdate();
        param.groupId = groupItem.groupId;
        param.groupName = groupItem.name;
        param.customProperties = groupItem.customProperties;

        JCResult res = MtcImEngine.getInstance().updateGroup(param);

        if (res.succ) {
            JCLog.info(TAG, "Update group operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "Update group failed");
            return -1;
        }
    }

    @Override
    public int updateGroupComment(@NonNull String groupId, @NonNull String comment,
                                  Map<String, Object> tag) {
        JCImParam.GroupComment param = new JCImParam.GroupComment();
        param.groupId = groupId;
        param.nickName = comment;
        // The comment travels in the nickName field, and the tag map is serialised to a JSON
        // string by JCUtils.mapToJson.
        param.tag = JCUtils.mapToJson(tag);
        JCResult res = MtcImEngine.getInstance().updateGroupComment(param);
        // notifyUpdateGroupComment depends on this entry; without it the comment result never
        // reaches the callbacks.
        addOperationIdGroupId(res.cookie, groupId);
        if (res.succ) {
            JCLog.info(TAG, "updateGroupComment, operation number:%d", res.cookie);
            return res.cookie;
        } else {
            JCLog.error(TAG, "updateGroupComment fail");
            return -1;
        }
    }

    // Maps group error codes 2001..2023 from the engine to reason codes 6..28, anything else to 100
    private int translateFromMtc(int reason) {
        // Every branch of the switch overwrites ret, so 0 is never returned; e.g. 2010 yields 15
        // and 1999 yields 100.
        int ret = 0;
        switch (reason) {
            case 2001:
                ret = 6;
                break;
            case 2002:
                ret = 7;
                break;
            case 2003:
                ret = 8;
                break;
            case 2004:
                ret = 9;
                break;
            case 2005:
                ret = 10;
                break;
            case 2006:
                ret = 11;
                break;
            case 2007:
                ret = 12;
                break;
            case 2008:
                ret = 13;
                break;
            case 2009:
                ret = 14;
                break;
            case 2010:
                ret = 15;
                break;
            case 2011:
                ret = 16;
                break;
            case 2012:
                ret = 17;
                break;
            case 2013:
                ret = 18;
                break;
            case 2014:
                ret = 19;
                break;
            case 2015:
                ret = 20;
                break;
            case 2016:
                ret = 21;
                break;
            case 2017:
                ret = 22;
                break;
            case 2018:
                ret = 23;
                break;
            case 2019:
                ret = 24;
                break;
            case 2020:
                ret = 25;
                break;
            case 2021:
                ret = 26;
                break;
            case 2022:
                ret = 27;
                break;
            case 2023:
                ret = 28;
                break;
            default:
                ret = 100;
        }
        return ret;
    }

    /**
     * Maps a member's changeState for dealMembers: 1 gives 0, 2 gives 2, and any other value, such
     * as 0 or 3, gives 1.
     */
    private int translateToDealMemberType(int changeType) {
        int ret = 0;
        switch (changeType) {
            case 1:
                ret = 0;
                break;
            case 2:
                ret = 2;
                break;
            default:
                ret = 1;
        }
        return ret;
    }

    /**
     * Passes 257 and 258 through and folds every other value into 259, e.g. 0 or 300 becomes 259.
     */
    private int translateFromMtcMemberType(int memberType) {
        int ret = 0;
        switch (memberType) {
            case 257:
                ret = 257;
                break;
            case 258:
                ret = 258;
                break;
            default:
                ret = 259;
        }
        return ret;
    }

    /**
     * Maps notification change types: 0 gives 1, 2 gives 2, and everything else, including 1,
     * gives 3.
     */
    private int translateFromNotifyChangeType(int changeType) {
        int ret = 0;
        switch (changeType) {
            case 0:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            default:
                ret = 3;
        }
        return ret;
    }

}
