package app.module.core.base.common.push.operator;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the push service's alias, tag and mobile-number operations. The app
 * asks for none of them itself, so each result is only logged.
 */
public class PushOperatorHelper {

    private static final String TAG = "PushOperatorHelper";
    private static final PushOperatorHelper INSTANCE = new PushOperatorHelper();

    public static PushOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        log("alias", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tag", message);
    }

    private void log(String operation, JPushMessage message) {
        Log.i(TAG, operation + " result: " + message);
    }
}
