package app.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import app.config.AdSettings;
import ad.util.Logger;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public final class DeviceInfoDelegate {
    public String orientation;
    public String androidId;
    public String language;
    public String imei;
    public String userAgent;
    public String macAddress;

    public float density;

    public int screenWidth;
    public int screenHeight;
    public Context context;

    public String osVersion;
    public String locationProvider;

    /**
     * With a null context nothing is set, so the screen fields stay 0 and the context-based
     * getters fall into their catch blocks and return defaults.
     */
    public DeviceInfoDelegate(Context context) {
        if (context != null) {
            this.context = context;
            initDisplay(context);
        }
    }

    public int getBatteryLevel() {
        try {
            // From API 21 the level comes straight from BatteryManager.getIntProperty; older
            // releases read the sticky battery-changed broadcast instead.
            if (Build.VERSION.SDK_INT >= 21) {
                BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                return batteryManager.getIntProperty(4);
            }
            // Registering a null receiver only returns the current sticky Intent and does not
            // subscribe to later broadcasts.
            Intent intent = new ContextWrapper(context).
                    registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Scales the raw level to a percentage: level 45 with scale 50 gives 45 * 100 / 50 =
            // 90. If both extras are missing, each is -1 and the result is 100. A scale of 0
            // throws ArithmeticException, which is caught and gives 0.
            return level * 100 / scale;
        } catch (Exception e) {
            Logger.reportLog(String.format("get BatteryLevel failed, info: %s", e.toString()), 30016, AdSettings.getInstance().getStartTime(), 3);
        }
        return 0;
    }

    public void initDisplay(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width, height and density are read only here at construction and no method here
            // refreshes them, so they keep the values from that moment.
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger.reportLog(String.format("DeviceDelegate init failed, info: %s", e.toString()), 40012, AdSettings.getInstance().getStartTime(), 4);
        }


    }

    public List<String> getInstalledAppList() {
        List<String> packageInfoList = new ArrayList<>();
        try {
            List<PackageInfo> packageInfos = getInstalledPackages2();
            for (int i = 0; i < packageInfos.size(); i++) {
                // Each entry has the form packageName|versionName; for example, version 2.1 gives
                // name|2.1. A null versionName is appended as the text null.
                packageInfoList.add(packageInfos.get(i).packageName + "|" + packageInfos.get(i).versionName);
            }
            return packageInfoList;
        } catch (Exception e) {
            Logger.reportLog(String.format("get app installAppListPkgName failed, info: %s", e.toString()), 30004, AdSettings.getInstance().getStartTime(), 3);
        }
        return packageInfoList;
    }

    @SuppressLint({"MissingPermission", "unchecked"})
    public String getImei() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 getImei is found by reflection and invoked on the manager. A null result
            // returns an empty string without caching it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Class clazz = Class.forName("android.telephony.TelephonyManager");
                Method method = clazz.getMethod("getImei");
                if (method != null) {
                    Object result = method.invoke(manager);
                    if (null != result) {
                        imei = result.toString();
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                // Below API 26 the older getDeviceId call supplies the value.
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            // Failures here go only to the debug log, not to reportLog as in the other getters,
            // and the empty result is not cached.
            Logger.logDebug(String.format("get phone IMEI failed, info: %s", e.toString()));
            return "";
        }


        return !TextUtils.isEmpty(imei) ? imei : "";
    }

    public String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            Logger.reportLog(String.format("get AndroidID failed, info: %s", e.toString()), 30007, AdSettings.getInstance().getStartTime(), 3);
        }

        return !TextUtils.isEmpty(androidId) ? androidId : "";

    }

    public String getOsVersion() {
        try {
            // An empty RELEASE string is replaced by the fixed fallback 1.5. The value is
            // recomputed on every call rather than served from the field.
            osVersion = Build.VERSION.RELEASE.length() > 0 ? Build.VERSION.RELEASE : "1.5";
        } catch (Exception e) {
            Logger.reportLog(String.format("get OSVersion failed, info: %s", e.toString()), 30008, AdSettings.getInstance().getStartTime(), 3);
        }
        return !TextUtils.isEmpty(osVersion) ? osVersion : "";
    }

    public String getLanguage2() {
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        try {
            // Only the language part of the default locale is kept, for example en for a locale
            // like en_US.
            language = Locale.getDefault().getLanguage();

        } catch (Exception e) {
            Logger.reportLog(String.format("get LocalLanguage failed, info: %s", e.toString()), 30010, AdSettings.getInstance().getStartTime(), 3);
        }

        return !TextUtils.isEmpty(language) ? language : "";

    }

    public String getOrientation() {
        // Defaults to v so that a failed lookup still gives portrait. Only an explicit landscape
        // configuration gives h; undefined orientations count as v.
        orientation = "v";
        try {
            orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "h" : "v";
        } catch (Exception e) {
            Logger.reportLog(String.format("get Orientation failed, info: %s", e.toString()), 30011, AdSettings.getInstance().getStartTime(), 3);
        }
        return orientation;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }


    @SuppressLint("MissingPermission")
    public String getNetworkType() {
        String nwType = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                int netType = networkInfo.getType();
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile connections return the radio subtype name, such as LTE, or gprs when
                    // the name is null. Active types that are neither mobile nor wifi fall through
                    // to unknown.
                    return networkInfo.getSubtypeName() != null ? networkInfo.getSubtypeName() : "gprs";
                } else if (netType == ConnectivityManager.TYPE_WIFI) {
                    nwType = "wifi";
                }
                return nwType;
            }
        } catch (Exception e) {
            Logger.reportLog(String.format("get Network failed, info: %s", e.toString()), 30012, AdSettings.getInstance().getStartTime(), 3);
        }
        // Also returned when there is no active network or the lookup throws.
        return nwType;
    }

    public String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            // Off the main thread the system http.agent property is returned directly and not
            // cached, because a WebView has to be created on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return System.getProperty("http.agent");
            }
            // The WebView serves only to read its default user agent string, which is then cached
            // in userAgent.
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();

        } catch (Exception e) {
            Logger.reportLog(String.format("get UserAgent failed, info: %s", e.toString()), 30013, AdSettings.getInstance().getStartTime(), 3);
        }

        return !TextUtils.isEmpty(userAgent) ? userAgent : "";

    }

    /**
     * Copies every installed package into a new list without filtering. Flags 0 still give
     * packageName and versionName. Exceptions reach the caller, and getInstalledAppList catches
     * them.
     */
    public List<PackageInfo> getInstalledPackages2() {
        List<PackageInfo> filterPackageInfo = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            filterPackageInfo.add(packages.get(i));
        }
        return filterPackageInfo;
    }

    public float getDensity() {
        return density;
    }

    public String getIpAddress() {
        String ip = "0.0.0.0";
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }

            }
        } catch (SocketException e) {
            // fall back to the default address
        }
        return ip;
    }

    public String getMacAddress() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        byte[] mac;
        StringBuffer buffer = new StringBuffer();
        try {
            // eth1 is tried before wlan0. If neither exists an empty string is stored, and because
            // the cache check ignores empty values the next call queries again.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (null == networkInterface) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }

            if (null == networkInterface) {
                macAddress = "";
                return "";
            }

            mac = networkInterface.getHardwareAddress();
            if (null != mac) {
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and
                    // 0x1B give 0A:1B: before the trailing colon is removed.
                    buffer.append(String.format("%02X:", aMac));
                }
            }

            if (buffer.length() > 0) {
                // Drops the final colon. A null or empty hardware address leaves the buffer empty,
                // and the method returns an empty string.
                buffer.deleteCharAt(buffer.length() - 1);
            }
            macAddress = buffer.toString();

        } catch (SocketException e) {
            Logger.reportLog(String.format("get MacAddress failed, info: %s", e.toString()), 30014, AdSettings.getInstance().getStartTime(), 3);
        }

        return !TextUtils.isEmpty(macAddress) ? macAddress : "";
    }

    @SuppressLint({"MissingPermission", "unchecked"})
    public Location getLocation() {

        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria locationCriteria = new Criteria();
            locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            locationCriteria.setAltitudeRequired(false);
            locationCriteria.setBearingRequired(false);
            locationCriteria.setCostAllowed(true);
            locationCriteria.setPowerRequirement(Criteria.POWER_LOW);

            // The query runs only while locationProvider is null; any non-null value returns null
            // at once.
            if (locationProvider != null) {
                return null;
            }

            // Passing true limits the choice to enabled providers. The criteria ask for fine
            // accuracy at low power and allow cost.
            String bestProvider = locationManager.getBestProvider(locationCriteria, true);
            if (!TextUtils.isEmpty(bestProvider)) {
                // getLastKnownLocation returns a stored fix that may be null; no fresh location
                // update is requested.
                Location location = locationManager.getLastKnownLocation(bestProvider);
                return location;
            }
        } catch (Exception e) {
            Logger.reportLog(String.format("get Location failed, info: %s", e.toString()), 30015, AdSettings.getInstance().getStartTime(), 3);
        }
        return null;
    }
}
