package com.cydetra.hbx.pro.wear.sdk.net;

import com.cydetra.hbx.pro.wear.sdk.net.exception.ErrorStatus;

/**
 * The backend's reply envelope: {"errno", "errmsg", "data"}; errno 0 means success.
 */
public class HttpResult<T> {

    private int errno;
    private String errmsg;
    private T data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return errno == ErrorStatus.SUCCESS;
    }
}
