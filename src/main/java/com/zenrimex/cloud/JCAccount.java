package com.zenrimex.cloud;

import java.util.List;

/**
 * Account lookups and the server contacts. Each request returns an operation id (-1 when it was
 * not sent) that its JCAccountCallback result carries.
 */
public abstract class JCAccount {
    public static final String TAG = "JCAccount";

    private static JCAccount sAccount;

    /** Makes the account object; while one exists it is returned, with the callback added. */
    public static synchronized JCAccount create(JCAccountCallback callback) {
        if (sAccount == null) {
            sAccount = new JCAccountImpl(callback);
        } else {
            sAccount.addCallback(callback);
        }
        return sAccount;
    }

    /** Drops the account object and its callbacks. */
    public static synchronized void destroy() {
        if (sAccount != null) {
            sAccount.destroyObj();
            sAccount = null;
        }
    }

    public abstract void addCallback(JCAccountCallback callback);

    public abstract void removeCallback(JCAccountCallback callback);

    public abstract void destroyObj();

    /** Adds, updates or removes a server contact, by its change type 0, 1 or 2. */
    public abstract int dealContact(JCAccountContact contact);

    /** Server uids of user ids: onQueryServerUidResult. */
    public abstract int queryServerUid(List<String> userIds);

    /** User ids of server uids: onQueryUserIdResult. */
    public abstract int queryUserId(List<String> serverUids);

    public abstract int queryUserStatus(List<String> userIds);

    /** Server contacts changed since updateTime: onRefreshContacts. */
    public abstract int refreshContacts(long updateTime);

    public abstract int setDnd(String serverUid, boolean dnd);
}
