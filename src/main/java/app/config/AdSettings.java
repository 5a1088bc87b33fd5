/*
 * Process-wide singleton holding the ad configuration and runtime state: identifiers, listener,
 * timing values, debug level and the application context. init must succeed before the helper
 * factories are useful. Each factory call wraps the stored context in a new OaidHelper,
 * AppInfoDelegate or DeviceInfoDelegate, and that context is null until init succeeds. Other
 * classes read the start time, session id and debug level from here when building reports and
 * deciding whether to log.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ad.util.Logger;
import app.crash.CrashHandler;
import app.oaid.AppInfoDelegate;
import app.oaid.DeviceInfoDelegate;
import app.oaid.OaidHelper;


public final class AdSettings {

  public int adType;
  public AdEventListener adListener;
  public String appId;
  public String appKey;
  public String adSlotId;
  public int refreshInterval;
  public int retryCount;
  public int closeDelay;
  public boolean enabled = false;
  public long requestTime;
  public long startTime;
  public long sessionId;
  public int debugLevel;
  public Context context;
  /**
   * Created eagerly when the class loads; getInstance simply returns this field.
   */
  public static AdSettings instance = new AdSettings();
  public boolean initialized = false;

  public static AdSettings getInstance() {
    return instance;
  }

  /**
   * Returns true when the SDK is already or newly initialized; a null context is reported with
   * 40013 and returns false.
   */
  public boolean init(Context context) {

    try {

      if (context == null) {
        String errorMsg = String.format("DMSettingImp init failed context is null");
        Logger.reportLog(errorMsg, 40013,
            AdSettings.getInstance().getStartTime(), 4);
        return false;
      }

      // This check comes before the initialized flag, so below API level 14 init always returns
      // false, without a report.
      if (Build.VERSION.SDK_INT < 14) {
        return false;
      }

      if (initialized) {
        return true;
      }

      if (context != null) {
        // The flag is set before crash handler registration and the OAID fetch, so a later init
        // returns true even if one of those steps threw.
        initialized = true;

        CrashHandler.getInstance().register();

        // Only the application context is kept, so the singleton holds no reference to the
        // caller's Activity.
        this.context = context.getApplicationContext();

        // The OAID helper is built from the caller's context, not the application context stored
        // above.
        OaidHelper oaidHelper = new OaidHelper(context);
        oaidHelper.fetchOaid();
        return true;
      }
      Logger.reportLog(
          String.format("Context And APPID should Never Be NULL while init DMSettingImp"),
          40013, AdSettings.getInstance().getStartTime(), 4);

      return false;
    } catch (Exception e) {
      Logger.reportLog(String.format("DMSettingImp init erro,info: %s", e.toString()),
          40013, AdSettings.getInstance().getStartTime(), 4);
      return false;
    }

  }

  public OaidHelper createCacheHelper() {
    return new OaidHelper(context);
  }

  public AppInfoDelegate createAdHelper() {
    return new AppInfoDelegate(context);
  }

  /**
   * Each call creates a new helper, and ReportParamBuilder calls this method twice per report.
   */
  public DeviceInfoDelegate createReportHelper() {
    return new DeviceInfoDelegate(context);
  }

  public int getAdType() {
    return adType;
  }

  public void setAdType(int adType) {
    this.adType = adType;
  }

  public AdEventListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdEventListener adListener) {
    this.adListener = adListener;
  }

  public String getAppId() {
    // A null or empty app id both read as an empty string.
    return TextUtils.isEmpty(appId) ? "" : appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getAdSlotId() {
    return adSlotId;
  }

  public void setAdSlotId(String adSlotId) {
    this.adSlotId = adSlotId;
  }

  public int getRefreshInterval() {
    return refreshInterval;
  }

  public void setRefreshInterval(int refreshInterval) {
    this.refreshInterval = refreshInterval;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public int getCloseDelay() {
    return closeDelay;
  }

  public void setCloseDelay(int closeDelay) {
    this.closeDelay = closeDelay;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public long getRequestTime() {
    return requestTime;
  }

  public void setRequestTime(long requestTime) {
    this.requestTime = requestTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getSessionId() {
    return sessionId;
  }

  public void setSessionId(long sessionId) {
    this.sessionId = sessionId;
  }

  public int getDebugLevel() {
    return debugLevel;
  }

  public void setDebugLevel(int debugLevel) {
    this.debugLevel = debugLevel;
  }

  public String getAppKey() {
    return appKey;
  }
}
