/*
 * Sends diagnostic messages either to logcat under a fixed tag or, through reportLog, into an
 * encrypted event report sent by AdRequestManager. The IfDebug and IfEnabled variants act only
 * when the debug level in AdSettings is 1.
 */
package ad.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import ad.client.AdRequestManager;
import app.config.AdSettings;
import app.event.store.EventBean;

public final class Logger {


  public static void reportLog(final String msg, final int code, final long sessionId,
      final int debugLevel) {

    // ReportParamBuilder fills in this bean's message and version, so the same bean travels with
    // the params to reportEvent.
    final EventBean eventBean =new EventBean();
    Map<String,Object> params = ReportParamBuilder
        .buildReportParams(code, msg, sessionId, debugLevel,eventBean);

    if (params != null) {

      sendReport(params, msg, eventBean);
    } else {
      Log.e("dm_ads", "汇报参数创建失败");
    }
  }

  public static void reportIfDebug(String debugLogMsg, int status, int debugLevel) {

    // Null or empty messages are logged locally and not reported.
    if (TextUtils.isEmpty(debugLogMsg)) {
      logDebug("debuglogmsg is empty");
      return;
    }

    if (AdSettings.getInstance().getDebugLevel() == 1) {

      reportLog(debugLogMsg, status, AdSettings.getInstance().getStartTime(), debugLevel);
    }
  }

  public static void sendReport(Map<String, Object> params, String title, EventBean event) {

    Log.e("dm_ads", title);
    new AdRequestManager().reportEvent(params, event);
  }

  public static void logDebug(String msg) {

    Log.d("dm_ads", msg);
  }

  public static void logDebugIfEnabled(String msg) {

    if (AdSettings.getInstance().getDebugLevel() == 1) {

      logDebug(msg);
    }
  }
}
