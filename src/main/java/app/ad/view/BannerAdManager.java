/*
 * Loads and shows one ad per request through a single shared instance. A caller either passes a
 * container to initWithContainer, which adds a full-size FrameLayout and waits for its first
 * layout to measure it, or calls initFullScreen, which requests at once with a zero size and no
 * container. checkAndFetch starts a timeout Timer and sends the size and ppid through
 * AdRequestManager; the Base64 protobuf reply is decoded, its status code is mapped to an error
 * callback or to onAdLoaded, and the creative's position type picks the splash, video, banner or
 * portrait path. Every field lives on the singleton, so each init call overwrites the listener,
 * context and timer of the one before.
 */
package app.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ad.client.AdListener;
import ad.client.AdRequestManager;
import ad.proto.AdItem;
import ad.util.AdCallbacks;
import ad.util.AdEventDispatcher;
import ad.util.Logger;
import ad.util.ViewUtils;

import app.config.AdEventListener;
import app.config.AdSettings;
import app.oaid.AppInfoDelegate;

import com.dm.sdk.ads.banner.CommonBannerAdView;
import com.dm.sdk.common.util.AdError;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class BannerAdManager {

    private static BannerAdManager instance = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return instance;
    }

    /**
     * Timeout in milliseconds, passed to Timer.schedule by startTimeout.
     */
    private int timeoutMs;
    /**
     * Replaced on every fetch by startTimeout and handed to the renderers and to
     * AdCallbacks.cancelTimerAndCallback, so whichever path ends first can stop it; onAdLoaded
     * shows nothing while it is null.
     */
    private Timer timer;
    private Context context;
    private String ppid;
    private ViewGroup container;
    private FrameLayout adContainer;
    private AdEventListener adListener;
    private AdItem adResponse;
    private AdItem.AdContent adContent;
    private AdItem.AdContent.Creative adSlot;
    private String slotId;
    private CommonBannerAdView bannerView;
    /**
     * One AdRequestManager is created with the instance and reused for every request, every count
     * report and the timeout task's cancelAll.
     */
    private AdRequestManager apiService = new AdRequestManager();
    private long requestStartTime; // request start time
    /**
     * When true, splash ads go to FullScreenAd.preloadAd instead of being drawn into adContainer,
     * and the 70% height check is skipped.
     */
    private boolean fullScreen = false;
    private boolean usePreloaded = false;

    /**
     * Measured size of adContainer in pixels, sent as cw and ch; both stay 0 on the initFullScreen
     * path.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Cancels the timer and reports code to the listener, then sends a no_imp count report with
     * the current response's search id and report data, so adResponse must already be set.
     */
    private void reportFailure(int code) {
        AdCallbacks.cancelTimerAndCallback(timer, code, adListener, context);
        apiService.sendCountReport(adResponse.getSearchId(), adResponse.getContent().getReportData(), "no_imp", "");
    }

    /**
     * initialize context/containers
     */
    public void initWithContainer(Context appContext, String rewardInfo,
                                  AdEventListener adEventListener,
                                  int timeout, ViewGroup viewContainer,
                                  boolean isFullScreen) {
        // Arguments are stored on the shared instance before initContainer, because the layout
        // listener and every later callback read them from these fields.
        adListener = adEventListener;
        context = appContext;
        timeoutMs = timeout;
        ppid = rewardInfo;
        container = viewContainer;
        fullScreen = isFullScreen;

        initContainer();

    }

    /**
     * initialize context
     */
    public void initFullScreen(Context appContext, String rewardInfo,
                               AdEventListener adEventListener,
                               int timeout,
                               boolean isFullScreen) {
        adListener = adEventListener;
        context = appContext;
        timeoutMs = timeout;
        ppid = rewardInfo;
        fullScreen = isFullScreen;
        // Reset because an earlier container-based init may have left its measurements in these
        // fields.
        viewWidth = 0;
        viewHeight = 0;

        // No container is attached on this path, so the request goes out immediately instead of
        // waiting for a layout pass.
        checkAndFetch();

    }

    /**
     * Passes the group to FullScreenAd's attachToContainer; this class keeps no reference to it.
     */
    public void showInGroup(ViewGroup group) {
        FullScreenAd.getInstance().attachToContainer(group);
    }

    /**
     * check if ad placed in container
     */
    private void initContainer() {
        // The field is typed ViewGroup, so only a null container reaches the else branch, which
        // reports 40010 under event 101.
        if (null != container && container instanceof ViewGroup) {

            addAdLayout(container);

        } else {

            Logger.reportLog(String.format("Wrong layout type passed in during SDK initialization"),
                    40010, AdSettings.getInstance().getStartTime(), 4);
            AdEventDispatcher.dispatchEventWithInt(
                    adListener, context, 101, 40010);
        }
    }

    /**
     * initial call to fecth ad
     */
    private void addAdLayout(ViewGroup container) {
        // An invisible or gone container fails at once with 40001, before any FrameLayout is added
        // or any request is sent.
        if (container.getVisibility() == View.INVISIBLE || container.getVisibility() == View.GONE) {
            AdEventDispatcher.dispatchEventWithInt(adListener, context, 101, 40001);
        } else {
            adContainer = new FrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            adContainer.setLayoutParams(lp);
            container.addView(adContainer);
            // The fetch waits for this listener because getWidth and getHeight return 0 until the
            // new layout has been measured.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * on layout parameters acquired
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removed first so the request is sent once, although global layout fires
                        // again on every later layout pass.
                        ViewUtils.removeGlobalLayoutListener(adContainer, this);
                        // make sure DeviceDelegate is not null
                        // to acquire parameters
                        if (null == AdSettings.getInstance().createReportHelper()) {
                            Logger.reportLog(String.format("fecth ads failed, DeviceDelegate is null"),
                                    40009, AdSettings.getInstance().getStartTime(), 4);
                            AdEventDispatcher.dispatchEventWithInt(
                                    adListener, context, 101, 40004);
                        } else {
                            // initialize view width and height
                            viewWidth = adContainer.getWidth();
                            viewHeight = adContainer.getHeight();
                            checkAndFetch();
                        }
                    } catch (Exception e) {
                        // Any exception while measuring or starting the fetch is reported as
                        // 40004, the same code as a missing helper.
                        Logger.logDebug(String.format("get layout failed, info: %s", e.toString()));
                        AdEventDispatcher.dispatchEventWithInt(adListener, context, 101, 40004);
                    }
                }
            };

    /**
     * check if urls on each rendering are valid
     */
    private void checkActionUrl(AdItem.AdContent.Creative creative) {
        // Only an empty action URL fails; it reports 50005 plus a no_imp count, and onAdLoaded
        // then skips showing the ad.
        if (TextUtils.isEmpty(creative.getActionUrl())) {
            String msg = String.format("action_url is empty");
            Logger.reportLog(msg, 50005, AdSettings.getInstance().getStartTime(), 5);
            reportFailure(50005);
        } else {
            Logger.logDebugIfEnabled("url is validity");
        }
    }

    /**
     * send ad request
     */
    private void fetchAd(String aReward) {
        // start timer
        startTimeout();
        // cw and ch are the measured container size and ppid is the string given at init; the
        // timer is already running, so the whole round trip counts against timeoutMs.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("cw", viewWidth);
        requestMap.put("ch", viewHeight);
        requestMap.put("ppid", aReward);
        // record request start timestamp
        requestStartTime = System.currentTimeMillis();
        Logger.logDebug("start fetch ads");
        requestAds(requestMap);
    }

    /**
     * API methods to request ads
     */
    public void requestAds(Map<String, Object> requestMap) {
        // Returns without any listener callback, leaving the timeout as the only outcome.
        if (null == apiService) {
            Logger.logDebug("apiservice is null");
            return;
        }

        apiService.fetchAds(requestMap, new AdListener.AdFetchCallback() {
            @Override
            public void onError(AdError aderror) {
                Logger.logDebug("fetch ad result failed");
                // A null error is only logged, so the listener then hears only from the timeout.
                if (aderror != null) {
                    onAdResult(aderror);
                } else {
                    Logger.logDebug("aderror is null");
                }
            }

            @Override
            public void onSuccess(String resultJson) {
                Logger.logDebug("fetch ad result succeed");
                try {
                    // The success body is Base64 text of a serialized AdItem; a decode or parse
                    // failure lands in the catch, which logs 20001 and passes the exception on,
                    // giving the listener 50101.
                    AdItem sspResponse = AdItem.parseFrom(
                            ByteString.copyFrom(Base64.decode(resultJson.getBytes(), Base64.NO_WRAP)));
                    if (null == sspResponse) {
                        Logger.logDebug("sspresponse is null");
                        return;
                    }
                    // report delivery
                    apiService.sendCountReport(sspResponse.getSearchId(),
                            sspResponse.getContent().getReportData(), "delivery", "");
                    onAdResult(sspResponse);

                } catch (Exception e) {
                    Logger.reportLog(String.format("fetch ads failed, info: %s", e.toString()),
                            20001, AdSettings.getInstance().getStartTime(), 2);
                    onAdResult(e);
                }
            }
        });
    }

    /**
     * fetch ad callback
     */
    public void onAdResult(Object response) {
        // Turns an exception from dispatchAdResult or the show methods it calls into error 40022
        // instead of letting it escape into the network callback.
        try {
            Logger.logDebug("start deal fetchad result");
            dispatchAdResult(response);
        } catch (Exception e) {
            String msg = String.format("ad container filling failed, info: %s", e.toString());
            Logger.reportLog(msg, 40022, AdSettings.getInstance().getStartTime(), 4);
            AdCallbacks.cancelTimerAndCallback(timer, 40022, adListener, context);
        }
    }

    /**
     * handle fetch ad callback
     */
    private void dispatchAdResult(Object adResult) {
        // Results arrive as a parsed AdItem, an AdError or an Exception; null gives 50101 and any
        // other type gives 20013.
        if (null == adResult) {
            AdCallbacks.cancelTimerAndCallback(timer, 50101, adListener, context);
            return;
        }

        int errCode;
        if (adResult instanceof AdItem) {
            adResponse = (AdItem) adResult;
            if (null != adResponse && null != adResponse.getContent() && null != adResponse.getContent().getAdItem()) {
                // 2000 is the only success code; 4000 to 4003 map to 20010, 40101, 40102 and
                // 40103, and any other code sends no_imp and reports 20013. For example, code 4002
                // cancels the timer and gives the listener 40102.
                if (adResponse.getCode() == 2000) {// success
                    adContent = adResponse.getContent();
                    adSlot = adContent.getAdItem();
                    onAdLoaded();
                } else if (adResponse.getCode() == 4000) {
                    AdCallbacks.cancelTimerAndCallback(timer, 20010, adListener, context);
                } else if (adResponse.getCode() == 4001) {
                    AdCallbacks.cancelTimerAndCallback(timer, 40101, adListener, context);
                } else if (adResponse.getCode() == 4002) {
                    AdCallbacks.cancelTimerAndCallback(timer, 40102, adListener, context);
                } else if (adResponse.getCode() == 4003) {
                    AdCallbacks.cancelTimerAndCallback(timer, 40103, adListener, context);
                } else {
                    reportFailure(20013);
                }
            } else {
                reportFailure(20013);
            }
        } else if (adResult instanceof AdError) {
            AdError error = (AdError) adResult;
            // The SDK's own error code is passed to the listener unchanged.
            errCode = error.getErrorCode();
            AdCallbacks.cancelTimerAndCallback(timer, errCode, adListener, context);
        } else if (adResult instanceof Exception) {
            AdCallbacks.cancelTimerAndCallback(timer, 50101, adListener, context);
        } else {
            errCode = 20013;
            AdCallbacks.cancelTimerAndCallback(timer, errCode, adListener, context);
            Logger.reportLog(String.format("request ads data type mismatch"), 20013,
                    AdSettings.getInstance().getStartTime(), 2);
        }
    }

    // fetch ads only when allowed
    private void checkAndFetch() {
        // A blocked request reports 50102 before any timer is started or any request is sent.
        if (!isAdAllowed()) {
            AdEventDispatcher.dispatchEventWithInt(adListener, context, 101, 50102);
        } else {
            fetchAd(ppid);
        }
    }

    public boolean isAdAllowed() {
        // A null helper means connectivity cannot be checked, and the request is allowed anyway.
        AppInfoDelegate appInfo = AdSettings.getInstance().createAdHelper();
        return (appInfo == null || appInfo.isNetworkConnected());
    }

    // on get ad response
    private void onAdLoaded() {
        Logger.logDebug("start deal success response");
        // show debug logs
        AdSettings.getInstance().setDebugLevel(adResponse.getContent().getDebugLevel());
        // acquire searchid
        AdSettings.getInstance().setStartTime(adResponse.getSearchId());
        Logger.logDebugIfEnabled("set searchid success");
        // report cost time for logging
        String timeCost = String.format("%s ms", String.valueOf(System.currentTimeMillis() - requestStartTime));
        Logger.reportIfDebug(String.format("fetchAd ended, time cost: %s", timeCost), 60001, 6);

        // AdSettings then holds the ad type of the most recent response.
        AdSettings.getInstance().setAdType(adResponse.getContent().getAdType());

        // validation before ad show
        if (context != null && adListener != null && timer != null) {
            AdEventDispatcher.dispatchEvent(adListener, context, 4);
            checkActionUrl(adSlot);
            // branch between ad types
            if (!TextUtils.isEmpty(adSlot.getActionUrl())) {
                showAdByType();
            }
        } else {
            Logger.logDebugIfEnabled("ads preposition is null");
        }
    }

    /**
     * branch between ad types
     */
    private void showAdByType() {
        // position types: 1 splash, 4 banner
        int positionType = adSlot.getPositionType();
        // Type 2 is accepted but shows nothing; 3 video, 4 banner and 6 portrait go to their
        // loaders; any other value, such as 5, cancels the timer and reports 10021.
        switch (positionType) {
            case 1:
                onSplashAdLoaded();
                break;
            case 2:
                // nothing is shown for this type
                break;
            case 3:
                onVideoAdLoaded();
                break;
            case 4:
                onBannerAdLoaded();
                break;
            case 6:
                onPortraitAdLoaded();
                break;
            default:
                AdCallbacks.cancelTimerAndCallback(timer, 10021, adListener, context);
                Logger.reportLog(String.format("positiontype is dismatch"),
                        10021, AdSettings.getInstance().getStartTime(), 1);
        }
    }

    /**
     * on splash Ad loaded
     */
    private void onSplashAdLoaded() {
        Logger.logDebugIfEnabled("start show splash ad");
        // The cast makes the division floating point: a 1200 px container on a 1920 px screen
        // gives 0.625 and fails with 40002, while 1400 px gives about 0.73 and passes. In
        // full-screen mode the && stops before adContainer, which that mode never creates.
        if (!fullScreen && (float) adContainer.getHeight() /
                AdSettings.getInstance().createReportHelper().getScreenHeight() < 0.7F) {
            AdEventDispatcher.dispatchEventWithInt(adListener, context, 101, 40002);
            return;
        }
        if (fullScreen) {
            // Nothing is attached to a view here; showInGroup later passes a group to the same
            // FullScreenAd instance.
            FullScreenAd.getInstance().preloadAd(context, adListener, adResponse, apiService, timer);
        } else {
            FullScreenAd.getInstance().loadAdInto(
                    adContainer,
                    context,
                    adListener,
                    adResponse,
                    apiService,
                    timer);
        }
    }

    /**
     * on Video Ad loaded
     */
    private void onVideoAdLoaded() {
        MaterialCache.getInstance().downloadMaterials(context, adResponse, adListener, timer, apiService, slotId);
    }

    /**
     * on portrait screen Ad loaded
     */
    private void onPortraitAdLoaded() {
        // The preloaded path hands the timer and listener to showVideoAd; the other calls
        // launchPortraitAd with only the response, context, creative and ppid.
        if (usePreloaded) {
            AdLauncher.getInstance().showVideoAd(adResponse, adSlot, apiService, adListener, context, timer, ppid);
        } else {
            AdLauncher.getInstance().launchPortraitAd(adResponse, this.context, adSlot, ppid);
        }
    }

    /**
     * on banner Ad loaded
     */
    private void onBannerAdLoaded() {
        // The banner view is attached before its images arrive; BannerRenderer fills it once they
        // have loaded.
        bannerView = new CommonBannerAdView(context);
        adContainer.addView(bannerView);
        BannerRenderer.getInstance().downloadMaterials(
                context, adResponse, adListener, timer, apiService, slotId, bannerView
        );

    }

    /**
     * start timer for ad loading
     */
    private void startTimeout() {
        int timeout = timeoutMs;
        // The enabled flag is cleared at the start of every fetch; the timeout task reports only
        // if it is still false when the timer fires.
        AdSettings.getInstance().setEnabled(false);
        // An earlier timer is cancelled so a previous request's timeout cannot fire during this
        // one.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new BannerTimeoutTask(), timeout);
    }

    /**
     * ad timeout
     */
    private class BannerTimeoutTask extends TimerTask {

        @Override
        public void run() {
            // The timer is stopped first; then, unless the enabled flag was set back to true
            // meanwhile, the 60100 timeout is reported and apiService.cancelAll is called.
            AdCallbacks.cancelTimer(timer);
            if (!(AdSettings.getInstance().isEnabled())) {
                AdEventDispatcher.dispatchEventWithInt(adListener, context, 101, 60100);
                if (null != apiService) {
                    apiService.cancelAll();
                }
                cancel();
            }
        }

    }
}
