/*
 * A single shared instance turns contact and account requests into MtcBuddy calls. Each method
 * takes a fresh cookie from MtcEngine.genCookie, prepares the arguments (a JSON array string of
 * ids, or single fields with nulls replaced by empty strings), and makes one MtcBuddy call. It
 * returns a JCResult holding whether that call returned ZOK and the cookie it used. The class
 * keeps no state between calls.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcBuddy;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcUser;

import org.json.JSONArray;

public class MtcAccountEngine implements MtcConstants {
    public static final String TAG = "MtcAccountEngine";

    /**
     * The JVM initialises this nested class once, on the first getInstance call, so concurrent
     * first callers all get the same instance.
     */
    public static final class MtcAccountEngineHolder {
        public static final MtcAccountEngine INSTANCE = new MtcAccountEngine();
    }

    public static MtcAccountEngine getInstance() {
        return MtcAccountEngineHolder.INSTANCE;
    }

    private MtcAccountEngine() {
    }

    /**
     * A null or empty id is skipped without a log. Each other id is converted with
     * MtcEngine.userIdToUserUri and kept only if Mtc_UserIsValidUri accepts it; rejected ids are
     * logged and dropped. If every id is dropped, the query is still sent, with the array "[]".
     */
    public JCResult queryServerUid(JCAccountParam.QueryId queryId) {
        int genCookie = MtcEngine.genCookie();
        JSONArray array = new JSONArray();
        for (String id : queryId.idList) {
            if (!TextUtils.isEmpty(id)) {
                String userIdToUserUri = MtcEngine.userIdToUserUri(id);
                if (MtcUser.Mtc_UserIsValidUri(userIdToUserUri)) {
                    // Lowercasing happens after validation, so the URI that was checked is the
                    // unchanged one.
                    array.put(userIdToUserUri.toLowerCase());
                    String tag = TAG;
                    JCLog.info(tag, "account userUri:" + userIdToUserUri);
                } else {
                    String tag = TAG;
                    JCLog.error(tag, "invalid account id:" + id);
                }
            }
        }
        // The success flag reflects only the immediate return code of Mtc_BuddyQueryUserId
        // compared with ZOK.
        return new JCResult(MtcBuddy.Mtc_BuddyQueryUserId(genCookie, array.toString()) == MtcConstants.ZOK, genCookie, 0);
    }

    /**
     * Unlike queryServerUid, ids are passed as given, without URI conversion or validation. Only
     * null, empty and whitespace-only ids are skipped, and the others keep their spaces. For
     * example, " bob " is added as " bob ", while "   " is dropped.
     */
    public JCResult queryUserId(JCAccountParam.QueryId queryId) {
        int genCookie = MtcEngine.genCookie();
        JSONArray array = new JSONArray();
        for (String id : queryId.idList) {
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id.trim())) {
                array.put(id);
                String tag = TAG;
                JCLog.error(tag, "userId:" + id);
            }
        }
        return new JCResult(MtcBuddy.Mtc_BuddyQueryAccountId(genCookie, array.toString()) == MtcConstants.ZOK, genCookie, 0);
    }

    /**
     * This uses the same filtering as queryServerUid: null or empty ids are skipped silently, and
     * ids whose URI fails validation are logged and dropped. The third argument to
     * Mtc_BuddyQueryUsersStatus is always null here.
     */
    public JCResult queryUserStatus(JCAccountParam.QueryUserStatus queryUserStatus) {
        int genCookie = MtcEngine.genCookie();
        JSONArray array = new JSONArray();
        for (String id : queryUserStatus.userIdList) {
            if (!TextUtils.isEmpty(id)) {
                String userIdToUserUri = MtcEngine.userIdToUserUri(id);
                if (MtcUser.Mtc_UserIsValidUri(userIdToUserUri)) {
                    array.put(userIdToUserUri.toLowerCase());
                } else {
                    String tag = TAG;
                    JCLog.error(tag, "invalid user id:" + id);
                }
            }
        }
        return new JCResult(MtcBuddy.Mtc_BuddyQueryUsersStatus(genCookie, array.toString(), null) == MtcConstants.ZOK, genCookie, 0);
    }

    public JCResult refreshContacts(JCAccountParam.FetchContacts fetchContacts) {
        int genCookie = MtcEngine.genCookie();
        return new JCResult(MtcBuddy.Mtc_BuddyRefresh(genCookie, fetchContacts.updateTime) == MtcConstants.ZOK, genCookie, 0);
    }

    public JCResult setContactDnd(JCAccountParam.ContactDnd contactDnd) {
        int genCookie = MtcEngine.genCookie();
        // The flag is inverted: dnd = true passes false to Mtc_BuddyImPush, and dnd = false passes
        // true.
        return new JCResult(MtcBuddy.Mtc_BuddyImPush(genCookie, contactDnd.serverUid, !contactDnd.dnd) == MtcConstants.ZOK, genCookie, 0);
    }

    public JCResult addContact(JCAccountParam.ContactDeal contactDeal) {
        int genCookie = MtcEngine.genCookie();
        // Mtc_BuddyAddRelation receives the cookie widened to long, while the JCResult keeps the
        // int value.
        long cookie = genCookie;
        int type = contactDeal.type;
        String serverUid = contactDeal.serverUid;
        String uidDisplayName = contactDeal.displayName;
        if (uidDisplayName == null) {
            uidDisplayName = "";
        }
        String uidLabel = contactDeal.tag;
        // A null display name or tag becomes "". serverUid is passed through unchecked.
        return new JCResult(MtcBuddy.Mtc_BuddyAddRelation(cookie, type, serverUid, uidDisplayName, uidLabel != null ? uidLabel : "") == MtcConstants.ZOK, genCookie, 0);
    }

    public JCResult updateContact(JCAccountParam.ContactDeal contactDeal) {
        int genCookie = MtcEngine.genCookie();
        long cookie = genCookie;
        int type = contactDeal.type;
        String serverUid = contactDeal.serverUid;
        String uidDisplayName = contactDeal.displayName;
        if (uidDisplayName == null) {
            uidDisplayName = "";
        }
        String uidLabel = contactDeal.tag;
        if (uidLabel == null) {
            uidLabel = "";
        }
        // updateContact applies the same null-to-empty rule as addContact and passes an extra
        // trailing empty string to Mtc_BuddyUpdateRelation.
        return new JCResult(MtcBuddy.Mtc_BuddyUpdateRelation(cookie, type, serverUid, uidDisplayName, uidLabel, "") == MtcConstants.ZOK, genCookie, 0);
    }

    public JCResult removeContact(JCAccountParam.ContactDeal contactDeal) {
        int genCookie = MtcEngine.genCookie();
        // Only serverUid is used; the type, display name and tag of the ContactDeal are ignored.
        return new JCResult(MtcBuddy.Mtc_BuddyRemoveRelation(genCookie, contactDeal.serverUid) == MtcConstants.ZOK, genCookie, 0);
    }
}
