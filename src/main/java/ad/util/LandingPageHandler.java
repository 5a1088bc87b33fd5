/*
 * Opens an ad's click target and reports when the user comes back. http links that are not .apk
 * files open in DMAdActivity, other non-.apk URIs open as a new task, and .apk URLs go to
 * ACTION_VIEW; if starting fails, the fail-safe URL is tried. Only the new-task path sets
 * landingOpened, and only then is an application-wide lifecycle callback registered, which later
 * sends the incentive report.
 */
package ad.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AdEventListener;
import app.config.AdSettings;
import ad.client.AdRequestManager;
import ad.proto.AdItem;
import com.dm.sdk.ads.DMAdActivity;

public final class LandingPageHandler {
    private AdItem ad;
    private AdRequestManager adData;
    private AdEventListener adListener;
    private Activity activity;
    /**
     * Shared with the anonymous lifecycle callback: set once the external page opens, and cleared
     * after the incentive is reported.
     */
    private boolean landingOpened = false;

    public LandingPageHandler(AdItem ad, AdRequestManager adData, AdEventListener adListener, Context context) {
        this.adListener = adListener;
        this.adData = adData;
        this.ad = ad;
        // The context must be an Activity; any other Context makes this cast throw.
        this.activity = (Activity) context;
    }

    public void openLandingPage() {

        String actionUrl = ad.getContent().getAction().getActionUrl();
        String failSafeUrl = ad.getContent().getAction().getFailSafeUrl();

        // A null activity or an empty action or fail-safe URL is logged under 50004, and nothing
        // is started.
        if (activity == null || TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(failSafeUrl)) {
            Logger.reportLog(String.format("jump to landingPage params error, context= %s, actionUrl= %s, failSafeUrl= %s",
                    activity, actionUrl, failSafeUrl), 50004, AdSettings.getInstance().getStartTime(),
                    5);
        } else {
            try {
                Intent intent = null;

                if ((actionUrl.startsWith("http") || actionUrl.startsWith("HTTP")) &&
                        !actionUrl.endsWith(".apk")) {
                    intent = new Intent(activity, DMAdActivity.class);
                    intent.putExtra("url", actionUrl);

                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));

                    if (!actionUrl.endsWith(".apk")) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // intent is cleared so that the generic start below does not launch it a
                        // second time.
                        landingOpened = true;
                        intent = null;
                    }
                }

                if (intent != null) {
                    // Reached for DMAdActivity and for .apk URLs; landingOpened stays false in
                    // both cases.
                    activity.startActivity(intent);
                }

            } catch (Exception e) {

                try {
                    // Any failure starting the first intent, such as no app to handle it, retries
                    // with the fail-safe URL. If that also fails, the error is logged under 50006.
                    Intent failedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(failSafeUrl));
                    activity.startActivity(failedIntent);
                } catch (Exception ex) {
                    Logger.reportLog(String.format("jump to landingPage cause exception, info: %s",
                            ex.toString()), 50006, AdSettings.getInstance().getStartTime(),
                            5);
                }

            }
        }

        // A lifecycle callback is registered only when a page was opened, and removes itself once
        // it has reported.
        if (activity == null || !landingOpened) {
            return;
        }

        // Reports the incentive once the user comes back from the opened page after more than two seconds.
        ((Application) activity.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Time of the last pause seen while landingOpened is true, compared against on resume.
            long lastPausedAt;
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Callbacks arrive for every activity in the app. Example: a pause at 10000 ms and
                // a resume at 13500 ms gives 3500 > 2000, so the report is sent. A resume at 11500
                // ms gives 1500, so nothing happens and the callback stays registered.
                if (landingOpened) {
                    if (System.currentTimeMillis() - lastPausedAt > 2000L) {
                        adData.sendCountReport(ad.getId(), ad.getContent().getId(), "incentive", "");

                            if(!TextUtils.isEmpty(AdSettings.getInstance().getAppKey()) ) {
                                // Listener event 104 is sent only when an app key is configured.
                                AdEventDispatcher.dispatchEvent(adListener, LandingPageHandler.this.activity, 104);

                            }

                        landingOpened = false;
                        // The callback removes itself here, so the report is sent at most once per
                        // opening.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (landingOpened) {
                    lastPausedAt = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

    }


}
