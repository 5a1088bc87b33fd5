package com.zenrimex.cloud;

/**
 * A user's status, 0 to 3 (-1 when unknown).
 */
public class JCAccountItem {
    public String userId;
    public int status;
}
