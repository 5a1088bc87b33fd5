/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: the logged-in account.
 */
package com.justalk.cloud.lemon;

public class MtcUe {
    /** The logged-in account's server uid, "" when nobody is logged in. */
    public static String Mtc_UeGetUid() {
        return MtcCli.sUserId == null ? "" : MtcCli.uidOf(MtcCli.sUserId);
    }
}
