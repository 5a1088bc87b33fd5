package app.callback;

/**
 * 网络请求回调接口
 */
public interface ResultCallback {
    /**
     * 成功回调
     */
    void onSuccess(Object response);

    /**
     * 失败回调
     */
    void onError(int errorCode, String message);
}
