package com.zenrimex.cloud;

/**
 * What an engine request gave: whether it was accepted, the cookie its notifications will carry
 * (for a call, the call id), and a number or a string some requests return.
 */
public class JCResult {
    public boolean succ;
    public int cookie;
    public long longValue;
    public String stringValue;

    public JCResult(boolean succ) {
        this.succ = succ;
    }

    public JCResult(boolean succ, String stringValue) {
        this.succ = succ;
        this.stringValue = stringValue;
    }

    public JCResult(boolean succ, int cookie, long longValue) {
        this.succ = succ;
        this.cookie = cookie;
        this.longValue = longValue;
    }

    public JCResult(boolean succ, int cookie, String stringValue) {
        this.succ = succ;
        this.cookie = cookie;
        this.stringValue = stringValue;
    }
}
