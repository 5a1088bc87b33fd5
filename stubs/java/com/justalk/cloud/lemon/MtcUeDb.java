/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: the logged-in account's settings.
 */
package com.justalk.cloud.lemon;

public class MtcUeDb {
    /** The logged-in user id, "" when nobody is logged in. */
    public static String Mtc_UeDbGetUserName() {
        return MtcCli.sUserId == null ? "" : MtcCli.sUserId;
    }
}
