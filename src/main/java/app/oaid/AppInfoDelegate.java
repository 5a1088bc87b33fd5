/*
 * Reads and caches the host app's package name, label and version name from the PackageManager,
 * and checks whether the device has a connected network. Each getter returns its cached field when
 * it is non-empty; otherwise it queries the Context given to the constructor or to setContext,
 * stores the result, and falls back to an empty string. Failures are reported through
 * Logger.reportLog with a per-getter code and the start time from AdSettings, so no getter throws.
 * Without a Context each getter hits a caught NullPointerException and returns an empty string or
 * false.
 */
package app.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.config.AdSettings;
import ad.util.Logger;

public final class AppInfoDelegate {

    public Context context;
    public String packageName;
    public String appName;

    public String versionName;

    /**
     * A null context is skipped, so context stays unset until setContext is called.
     */
    public AppInfoDelegate(Context context) {
        if (context != null) {
            setContext(context);
        }
    }

    public String getPackageName() {
        try {
            // An empty string counts as not cached, so a failed lookup is tried again on the next
            // call.
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }

            PackageManager pkgManager = context.getPackageManager();
            if (pkgManager != null) {
                // The lookup uses the context's own package name with flags 0, which asks only for
                // the basic PackageInfo.
                PackageInfo info = pkgManager.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    packageName = info.packageName;
                }
            }
        } catch (Exception e) {
            Logger.reportLog(String.format("get pkgName failed, info: %s", e.toString()), 30001, AdSettings.getInstance().getStartTime(), 3);
        }
        return !TextUtils.isEmpty(packageName) ? packageName : "";
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppName() {
        try {
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
            // loadLabel resolves the label through the app's resources, so the text can be
            // localized; it is cached once it is non-empty.
            appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            Logger.reportLog(String.format("get appName failed, info: %s", e.toString()), 30002, AdSettings.getInstance().getStartTime(), 3);
        }
        return !TextUtils.isEmpty(appName) ? appName : "";
    }

    public String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (Exception e) {
            Logger.reportLog(String.format("get versionName failed, info: %s", e.toString()), 30003, AdSettings.getInstance().getStartTime(), 3);
        }
        return !TextUtils.isEmpty(versionName) ? versionName : "";
    }

    @SuppressLint("MissingPermission")
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and no active network both count as disconnected.
            NetworkInfo info = null != manager ? manager.getActiveNetworkInfo() : null;
            return null != info && info.isConnected();
        } catch (Exception e) {
            // This getter logs with code 10005 and level 1, unlike the level-3 codes the other
            // getters use.
            Logger.reportLog(String.format("network is disconnected, info: %s", e.toString()), 10005, AdSettings.getInstance().getStartTime(), 1);
        }
        return false;
    }
}
