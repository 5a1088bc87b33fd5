/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: user URIs.
 */
package com.justalk.cloud.lemon;

/**
 * A user URI is "user:" followed by the user id.
 */
public class MtcUser {
    private static final String PREFIX = "user:";

    public static String Mtc_UserFormUri(String userId) {
        return PREFIX + userId;
    }

    public static boolean Mtc_UserIsValidUri(String uri) {
        return uri != null && uri.startsWith(PREFIX) && uri.length() > PREFIX.length();
    }

    static String idOf(String uri) {
        return uri.substring(PREFIX.length());
    }
}
