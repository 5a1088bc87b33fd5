package com.zenrimex.cloud;

/**
 * A request whose result MtcImEngine follows by its cookie: type 0 is the fetch of one group's
 * information. The engine answers it with one notification, which finishes it.
 */
public class MtcWrapOperation {
    public JCImParam.GroupFetch groupFetchParms;
    public int cookie;
    public int type;
    public boolean finish;
    /** The parsed result, once finished. */
    public JCImNotify.Group notify;

    /** Takes the notification when it answers this operation's request; false when it does not. */
    public boolean deal(int cookie, String name, String info) {
        if (cookie != this.cookie) {
            return false;
        }
        notify = new JCImNotify().new Group(name, info);
        finish = true;
        return true;
    }
}
