/*
 * Groups plain holder classes, one per account request kind, whose public fields carry that
 * request's arguments. As static nested classes, they are created without a JCAccountParam
 * instance.
 */
package com.zenrimex.cloud;

import java.util.List;

/**
 * Account parameters handed to MtcAccountEngine.
 */
public class JCAccountParam {

    public static class QueryId {
        public List<String> idList;
    }

    public static class QueryUserStatus {
        public List<String> userIdList;
    }

    public static class FetchContacts {
        public long updateTime;
    }

    public static class ContactDnd {
        public String serverUid;
        public boolean dnd;
    }

    public static class ContactDeal {
        public String serverUid;
        public int type;
        public String displayName;
        public String tag;
    }
}
