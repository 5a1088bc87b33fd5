/*
 * Wraps a splash ad shown through a ViewContainer (a BannerAd) and forwards its events to a
 * caller's SplashAdListener. The constructor initializes the SDK, checks the manifest and
 * settings, and builds the container. The caller then drives the container with fetchAdOnly,
 * fetchAndShowIn or showAd. Local failures go through reportError as type-101 events into
 * adListener, whose AdListenerAdapter turns them into onNoAd, so SDK events and local errors reach
 * the listener by the same path.
 */
package com.dm.sdk.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import sdk.ui.BannerAd;
import sdk.ui.ViewContainer;
import sdk.error.AdErrorFactory;
import app.config.AdEvent;
import app.config.AdEventListener;
import app.config.AdSettings;
import app.init.SdkInitializer;
import ad.util.AdEventDispatcher;
import ad.util.AdManifestChecker;
import ad.util.Logger;

public final class SplashAD
{
    public Activity activity;
    public ViewContainer adView;
    public SplashAdListener listener;
    public AdEventListener adListener;

    public SplashAD()
    {
    }

    public SplashAD(Activity ctx, String appId, String adViewId, SplashAdListener listener, int timeOut)
    {
        // adListener is created first because SDK initialization and every reportError call
        // dispatch through it.
        this.adListener = new AdListenerAdapter();
        this.listener = listener;
        // With no activity there is nothing to dispatch through, so onNoAd is called directly with
        // code 40004.
        if(ctx == null)
        {
            Logger.logDebug("Fail to Init DM AD SDK, context is null");
            if(listener != null)
            {
                listener.onNoAd(AdErrorFactory.createError(40004));
            }
            return;
        }

        this.activity = ctx;
        SdkInitializer.getInstance().init(appId, ctx, adListener);

        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adViewId) && ctx != null)
        {
            // Manifest and settings failures are reported to the listener but do not stop
            // construction.
            if(!AdManifestChecker.checkRequirements(ctx))
            {
                this.reportError(40003);
            }

            if(!AdSettings.getInstance().init(ctx))
            {
                Logger.reportLog("Fail to Init DM AD SDK, report logcat info filter by dm_ads",
                        40026, AdSettings.getInstance().getStartTime(), 4);
                this.reportError(40004);
            }

            this.adView = createAdView(ctx, appId, adViewId);
            if(this.adView == null)
            {
                Logger.logDebug("splashads is null");
                this.reportError(40004);
            }

            // The container gets its own AdListenerAdapter instance, separate from adListener;
            // both forward to the same listener field.
            this.adView.setRequest(new AdListenerAdapter());
            this.adView.setTimeout(timeOut);
        }
        else
        {
            Logger.reportLog(String.format("SplashAD Constructor params error, appid = %s, ppid = %s,context = %s",
                    new Object[] {appId, adViewId, ctx}),
                    40005,
                    AdSettings.getInstance().getStartTime(),
                    4);
            this.reportError(40004);
        }
    }

    public SplashAD(Activity ctx, String appId, String adViewId, SplashAdListener splashAdListener)
    {
        // Same as the main constructor, with a timeout of 0 passed to setTimeout.
        this(ctx, appId, adViewId, splashAdListener, 0);
    }

    /**
     * Creates a BannerAd only while adView is still null, so later calls return the existing
     * container. With an empty id or a null activity it logs error 40008 and returns adView
     * unchanged, which may be null.
     */
    public final ViewContainer createAdView(Activity ctx, String appId, String adViewId)
    {
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(adViewId) || ctx == null)
        {
            Logger.reportLog(String
                    .format("SplashAdView created by factory params error, appid = %s, ppid = %s, " + "activity = %s",
                            new Object[] {appId, adViewId, ctx}),
                    40008,
                    AdSettings.getInstance().getStartTime(),
                    4);
        }
        else
        {
            if(adView == null)
            {
                adView = new BannerAd(ctx, appId, adViewId);
            }
        }

        return adView;
    }

    /**
     * Asks the container to load an ad without giving it a parent view.
     */
    public void fetchAdOnly()
    {
        if(this.adView == null)
        {
            Logger.logDebug("splashads is null");
            return;
        }
        this.adView.load();
    }

    /**
     * Hands the parent to the container's show; a null parent is first reported to the listener as
     * 40004.
     */
    public void fetchAndShowIn(ViewGroup adsParent)
    {
        if(adsParent == null)
        {
            Logger.reportLog("SplashAD adContainer is null", 40006, AdSettings.getInstance().getStartTime(), 4);
            this.reportError(40004);
        }

        Logger.logDebug("start fetchAndShowIn");
        if(this.adView == null)
        {
            Logger.logDebug("splashads is null");
            return;
        }
        this.adView.show(adsParent);
    }

    /**
     * Attaches the container to the given view; this needs a constructor call that built adView.
     */
    public void showAd(ViewGroup spot) {
        this.adView.attachTo(spot);
    }

    /**
     * Sends event type 101 with the code as its only argument. For example, reportError(40004)
     * reaches the adapter, which calls onNoAd(AdErrorFactory.createError(40004)).
     */
    public final void reportError(int errCode)
    {
        AdEventDispatcher.dispatchEventWithInt(this.adListener, this.activity, 101, errCode);
    }


    /**
     * Maps event types to callbacks: 101 no ad, 102 loaded, 2 clicked, 105 present, 3 and 13
     * dismissed, 4 filled. Other types are ignored.
     */
    public class AdListenerAdapter implements AdEventListener {
        /**
         * Private, but the enclosing SplashAD can still construct it.
         */
        private AdListenerAdapter()
        {
        }

        @Override
        public void onAdEvent(AdEvent adEvent)
        {
            // Without a listener, every event is dropped after logging.
            if(SplashAD.this.listener == null)
            {
                Logger.reportLog("SplashAdListener == null", 40007, AdSettings.getInstance().getStartTime(), 4);
                return;
            }

            if(adEvent == null)
            {
                Logger.logDebug("adEvent is null");
                return;
            }

            switch(adEvent.getType())
            {
                case 101:
                {
                    // A no-ad event must carry exactly one Integer error code; anything else is
                    // logged and ignored.
                    if(adEvent.getArgs() == null || adEvent.getArgs().length != 1 || !(adEvent.getArgs()[0] instanceof Integer))
                    {
                        Logger.logDebug("set no ad callback failed");
                        return;
                    }

                    SplashAD.this.listener.onNoAd(AdErrorFactory.createError(((Integer)adEvent.getArgs()[0]).intValue()));

                    return;
                }
                case 102:
                {
                    // The loaded event must carry exactly one Long, which is passed to onAdLoaded;
                    // an Integer argument is rejected.
                    if(adEvent.getArgs() == null || adEvent.getArgs().length != 1 || !(adEvent.getArgs()[0] instanceof Long))
                    {
                        Logger.logDebug("set adloaded callback failed");
                        return;
                    }
                    SplashAD.this.listener.onAdLoaded(((Long)adEvent.getArgs()[0]));

                    break;
                }
                case 2:
                {
                    SplashAD.this.listener.onAdClicked();
                    return;
                }
                case 105:
                {
                    SplashAD.this.listener.onAdPresent();
                    break;
                }
                case 13: // the portrait ad closed: it is dismissed as well
                case 3:
                {
                    SplashAD.this.listener.onAdDismissed();
                    break;
                }
                case 4:
                {
                    SplashAD.this.listener.onAdFilled();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }
}
