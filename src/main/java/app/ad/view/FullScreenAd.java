/*
 * Shows a full-screen splash ad. It downloads the first image of the ad item's creative and places
 * it in a container with a skip button and an ad label. It then fades the image in and counts down
 * its display time. All state lives in fields of one shared instance, so loadAdInto or preloadAd
 * must set the context, listener, ad data, loader and timer first. loadAdInto shows the ad as soon
 * as the image arrives. preloadAd only downloads; the ad then appears after attachToContainer adds
 * a frame whose first layout passes the size check and calls showAd. Clicks and the end of the
 * countdown report back through AdEventDispatcher and the loader's count reports.
 */
package app.ad.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.client.AdListener;
import ad.client.AdRequestManager;
import app.config.AdEventListener;
import app.config.AdSettings;
import ad.proto.AdItem;
import ad.util.AdCallbacks;
import ad.util.AdEventDispatcher;
import ad.util.ButtonFactory;
import ad.util.DensityUtils;
import ad.util.DownloadTask;
import ad.util.Logger;
import ad.util.ViewUtils;

import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.common.util.AdError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告展示类
 */
public final class FullScreenAd {
    /**
     * The single shared instance; every field below belongs to whichever ad was set up last.
     */
    public static FullScreenAd INSTANCE = new FullScreenAd();
    public ImageView adImage;
    public FrameLayout container;
    public Context context;
    public AdEventListener config;
    public Button skipButton;
    public Timer countdownTimer;
    /**
     * Set by a successful download and drawn by showAd, so showAd needs it to be set first.
     */
    public Bitmap adBitmap;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Timer timeoutTimer;
    public AdRequestManager adLoader;
    public AdItem adData;
    public long startTime;
    /**
     * The creative's expiry time, compared with System.currentTimeMillis in showAd; it is only
     * assigned when an image download succeeds.
     */
    public long expireTime;
    /**
     * When true, a finished download does not call showAd. preloadAd sets it and loadAdInto clears
     * it.
     */
    public boolean isPreload = false;

    public FullScreenAd() {
    }

    public static FullScreenAd getInstance() {
        return INSTANCE;
    }

    /*
     * 这个地方使用addOnGlobalLayoutListener的目的是：
     * 获得View中实际渲染的尺寸来进一步处理，
     * 并且计算容器高度占屏幕高度的比例，判断这个广告适不适合。
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                // The listener removes itself first, so the check runs only on the first layout
                // pass, and later layouts never show the ad again.
                ViewUtils.removeGlobalLayoutListener(container, this);
                // Without a report helper the screen height cannot be read, so this logs 40009 and
                // ends with event 101 carrying 40004.
                if (AdSettings.getInstance().createReportHelper() == null) {
                    Logger.reportLog("fecth ads failed, DeviceDelegate is null",
                            40009, AdSettings.getInstance().getStartTime(), 4);
                    AdEventDispatcher.dispatchEventWithInt(config, context,
                            101, 40004);
                    return;
                }

                // The float cast avoids integer division. A 1200 px container on a 1920 px screen
                // gives 0.625, which is below 0.7, so it is rejected with 40002. A 1600 px
                // container gives about 0.83, and the ad is shown.
                if ((float) container.getHeight() / AdSettings.getInstance().createReportHelper().getScreenHeight()
                        < 0.7F) {
                    AdEventDispatcher.dispatchEventWithInt(config, context,
                            101, 40002);
                    return;
                }
                showAd();
            } catch (Exception e) {
                Logger.logDebug(String.format("get layout failed, info: %s", e.toString()));
                // Any exception during the check, including one from reading the screen height,
                // also ends with event 101 carrying 40004.
                AdEventDispatcher.dispatchEventWithInt(config, context, 101, 40004);
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // When the image is clicked and click trackers are present, the trackers are sent,
                // the landing page opens, and the method returns before cancelCountdown, so the
                // countdown keeps running. If the creative or its trackers are null, the click
                // only dispatches event 2 and falls through to cancel the countdown.
                if (v == adImage) { // 开屏广告点击
                    AdEventDispatcher.dispatchEvent(config, context, 2);
                    if (adData.getContent().getCreative() != null) {
                        if (adData.getContent().getCreative().getClickTrackers() != null) {
                            adLoader.sendClickTrackers(adData.getContent().getCreative().getClickTrackers());
                            openLandingPage(context, adData.getContent().getCreative().getActionUrl(),
                                    adData.getContent().getCreative().getFailSafeUrl());
                            return;
                        }
                    }
                } else { // 跳过按钮点击
                    // The skip button sends an impression count report with the reason skip and
                    // dispatches event 3.
                    adLoader.sendCountReport(adData.getSearchId(), adData.getContent().getReportUrl(), "imp", "skip");
                    AdEventDispatcher.dispatchEvent(config, context, 3);
                }
                // Stopping the timer keeps the countdown from later dispatching event 3 and a
                // dismiss report a second time.
                cancelCountdown();
            } catch (Exception e) {
                Logger.reportLog(String.format("clk ads caused exception, info: %s", e.toString()),
                        30020, AdSettings.getInstance().getStartTime(), 3);
            }
        }
    };

    /**
     * Stores the state and starts the download without showing anything; the container is supplied
     * later by attachToContainer.
     */
    public void preloadAd(Context context, AdEventListener config, AdItem data,
                          AdRequestManager loader, Timer timer) {
        this.context = context;
        this.config = config;
        this.adData = data;
        this.adLoader = loader;
        this.timeoutTimer = timer;
        isPreload = true;
        startDownload();
    }

    /**
     * Uses the caller's container directly, so this path skips the layout size check, and the ad
     * appears as soon as the image downloads.
     */
    public void loadAdInto(FrameLayout container, Context context, AdEventListener config,
                           AdItem data, AdRequestManager loader, Timer timer) {
        this.context = context;
        this.config = config;
        this.container = container;
        this.adLoader = loader;
        this.timeoutTimer = timer;
        this.adData = data;
        isPreload = false;
        startDownload();
    }

    public void startDownload() {
        startTime = System.currentTimeMillis();
        Logger.logDebugIfEnabled("开始下载素材");
        // Only the first image URL is downloaded. An empty list is logged as 10006 and reported to
        // the listener as 20010.
        if (adData.getContent().getCreative().getImageUrls().size() <= 0) {
            Logger.reportLog("download url size <= 0",
                    10006, AdSettings.getInstance().getStartTime(), 1);
            AdCallbacks.cancelTimerAndCallback(timeoutTimer, 20010, config, context);
            return;
        }
        //下载图片
        adLoader.downloadBitmap(adData.getContent().getCreative().getImageUrl(0), new AdListener.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap val) {
                // A null bitmap is handled like a failed download, with error 60200.
                if (val == null) {
                    AdCallbacks.cancelTimerAndCallback(timeoutTimer, 60200, config, context);
                    return;
                }
                Logger.reportIfDebug(String.format("download img used time: %s ms",
                        String.valueOf(System.currentTimeMillis() - startTime)), 60002, 2 * 3);
                //下载完图片后,判断是否需要展示图片了
                Logger.logDebugIfEnabled("素材下载成功");

                adBitmap = val;
                expireTime = adData.getContent().getCreative().getExpireTime();
                // Event 102 hands the expiry time to the listener whether or not the ad is shown
                // now.
                AdEventDispatcher.dispatchEventWithLong(config, context, 102, expireTime);

                /*
                 * 下载图片完毕后，判断是否要显示图片
                 * 预加载时不在此处展示
                 */
                if (!isPreload) {
                    showAd();
                }
            }

            @Override
            public void onError(AdError error) {
                //如果开屏图片下载失败,与图片数据不存在处理一致.
                AdCallbacks.cancelTimerAndCallback(timeoutTimer, 60200, config, context);
            }
        });
    }

    public final void showAd() {
        // Once the expiry time has passed, nothing is drawn and event 101 carries 10022. While
        // expireTime still holds its initial 0, this branch is always taken.
        if (System.currentTimeMillis() > expireTime) {//素材已过期
            AdEventDispatcher.dispatchEventWithInt(config, context, 101, 10022);
            return;
        }
        try {
            // The views are built first so that adImage exists before the bitmap is set. The alpha
            // animation then fades the image from 0 to 1 over 500 ms, the countdown starts, and
            // handlePresent receives the shared timer and loader.
            createViews();
            adImage.setImageBitmap(adBitmap);
            ObjectAnimator animator = ObjectAnimator.ofFloat(adImage, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.start();
            startCountdown();
            ViewUtils.handlePresent(adData, context, config, timeoutTimer, adLoader);
        } catch (Exception e) {
            Logger.reportLog(String.format("cause exception when show ad ,info: %s", e.toString()),
                    10007, AdSettings.getInstance().getStartTime(), 1);
            // Any exception while building or showing the views is logged and reported as 10007,
            // which also cancels the shared timer.
            AdCallbacks.cancelTimerAndCallback(timeoutTimer, 10007, config, context);
        }
    }

    public final void createViews() {
        //添加广告大图
        adImage = new ImageView(context);
        adImage.setOnClickListener(clickListener);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(adImage, params1);
        //添加跳过按钮
        String str = "跳过";
        // The button starts as plain 跳过 on a translucent black background, and the first countdown
        // tick replaces that text.
        skipButton = ButtonFactory.createButton(context, str, 14,
                Color.WHITE, Color.argb(150, 0, 0, 0));
        skipButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams params2
                = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 70),
                DensityUtils.dp2px(context, 30));
        // Gravity END with 15 dp top and right margins places the 70 x 30 dp button in the top end
        // corner.
        params2.gravity = Gravity.END;
        params2.topMargin = DensityUtils.dp2px(context, 15);
        params2.rightMargin = DensityUtils.dp2px(context, 15);
        container.addView(skipButton, params2);

        // 添加右下角广告标签
        addAdLabel(context, container);
    }

    //启动一个倒计时，用于展示"跳过"按钮上秒数更新
    public final void startCountdown() {
        // Any earlier timer is cancelled first, so two countdowns cannot update the button at
        // once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        // The first tick runs at once and then every 1000 ms on the timer's own thread.
        countdownTimer.schedule(new SkipCountdown(), 0, 1000);
    }

    //取消倒计时
    public final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 倒计时任务，每秒执行一次
     */
    public class SkipCountdown extends TimerTask {
        public int remainingSeconds;
        public AdItem.AdContent.Creative ad;

        {
            // This initializer reads adData when the task is created, so adData must already be
            // set. Integer division truncates, so a 4500 ms duration gives 4.
            ad = adData.getContent().getCreative();
            remainingSeconds = (int) (ad.getShowDuration() / 1000);
        }

        @Override
        public void run() {
            if (mainHandler != null) {
                // Each tick is posted to the main looper because the button may only be changed on
                // the UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After zero the value drops to -1, so any tick that still arrives does
                        // nothing.
                        if (remainingSeconds < 0) {
                            return;
                        }
                        skipButton.setText(String.format("%s %ds", "跳过", remainingSeconds));

                        /*
                         * 倒计时结束，停止倒计时并通知广告关闭
                         */
                        if (remainingSeconds == 0) {
                            cancelCountdown();
                            cancel();
                            AdEventDispatcher.dispatchEvent(config, context, 3);
                            adLoader.sendCountReport(adData.getSearchId(), adData.getContent().getReportUrl(),
                                    "imp", "dismiss");
                        }
                        --remainingSeconds;
                    }
                });
            }
        }
    }

    public void openLandingPage(Context context, String action, String failSafeUrl) {
        String msg = null;
        int errorCode = 0;
        // A missing context or either missing URL is logged as 50004, and nothing is opened.
        if (null == context || TextUtils.isEmpty(action) || TextUtils.isEmpty(failSafeUrl)) {
            errorCode = 50004;
            msg = String.format("jump to landingPage params error, context= %s, actionUrl= %s, " +
                    "failSafeUrl= %s", context, action, failSafeUrl);
        } else {
            Intent directUrlIntent = null;
            // An action ending in .apk is downloaded even over http, and other non-http actions
            // open through a VIEW intent. startsWith("http") also matches https, but a mixed-case
            // scheme such as Http takes the VIEW path.
            if ((!action.startsWith("http") && !action.startsWith("HTTP")) || action.endsWith(".apk")) {
                if (action.endsWith(".apk")) {
                    //下载apk文件
                    String name = System.currentTimeMillis() + ".apk";
                    new DownloadTask(context, action, name);
                    return;
                } else {
                    directUrlIntent = new Intent("android.intent.action.VIEW", Uri.parse(action));
                    directUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                // Web URLs open in the SDK's ad activity, with the URL passed as the url extra.
                directUrlIntent = new Intent(context, DMAdActivity.class);
                directUrlIntent.putExtra("url", action);
            }
            try {
                context.startActivity(directUrlIntent);
            } catch (Exception e) {
                // If the first intent cannot start, failSafeUrl opens through a VIEW intent; 50006
                // is logged only when that also fails.
                Intent failSafeIntent = new Intent("android.intent.action.VIEW", Uri.parse(failSafeUrl));
                failSafeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(failSafeIntent);
                } catch (Exception e1) {
                    errorCode = 50006;
                    msg = String.format("jump to landingPage cause exception, info: %s", e1.toString());
                }
            }
        }
        // Errors are only logged; the listener is not told.
        if (errorCode != 0) {
            Logger.reportLog(msg, errorCode,
                    AdSettings.getInstance().getStartTime(), 5);
        }
    }

    public void attachToContainer(ViewGroup container) {
        // A null container is reported as 40010, and an invisible or gone one as 40001.
        if (container == null || !(container instanceof ViewGroup)) {
            Logger.reportLog(String.format("Wrong layout type passed in during SDK initialization"),
                    40010, AdSettings.getInstance().getStartTime(), 4);
            AdEventDispatcher.dispatchEventWithInt(config, context,
                    101, 40010);
            return;
        } else if (container.getVisibility() == View.INVISIBLE
                || container.getVisibility() == View.GONE) {
            AdEventDispatcher.dispatchEventWithInt(config,
                    context, 101, 40001);
            return;
        }
        // A new full-size FrameLayout is nested inside the caller's group and replaces the
        // container field, so the ad views go into this frame. Its global layout listener fires
        // once the frame has been laid out, and that is when the size check and showAd run.
        this.container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(params);
        container.addView(this.container);
        this.container.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 在图片右下侧添加一个半透明的广告标签
     *
     * @param context 上下文
     * @param parent  开屏广告的容器，也是显示图片背景的容器
     */
    public void addAdLabel(Context context, ViewGroup parent) {
        try {
            TextView label = new TextView(context);
            label.setText("示例广告");
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setIncludeFontPadding(false);
            // The rounded drawable set just below replaces this flat background colour.
            label.setBackgroundColor(Color.argb(150, 0, 0, 0));

            // 设置radius 4，不同版本的SDK处理不同
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((DensityUtils.dp2px(context, 4)));
            gd.setColor(Color.argb(150, 0, 0, 0));
            // setBackground exists from API 16 onward; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                label.setBackground(gd);
            } else {
                label.setBackgroundDrawable(gd);
            }

            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setPadding(DensityUtils.dp2px(context, 11),
                    DensityUtils.dp2px(context, 7),
                    DensityUtils.dp2px(context, 11),
                    DensityUtils.dp2px(context, 7));
            FrameLayout.LayoutParams params
                    = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Puts the label in the bottom end corner, 15 dp from the side and 10 dp from the
            // bottom.
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.rightMargin = DensityUtils.dp2px(context, 15);
            params.bottomMargin = DensityUtils.dp2px(context, 10);
            parent.addView(label, params);
        } catch (Exception e) {
            // Because the failure is caught here, createViews continues, and the ad still shows
            // without the label.
            Logger.reportLog(String.format("ad small text coin create failed, info: %s", e.toString()),
                    50007, AdSettings.getInstance().getStartTime(), 5);
        }
    }

}
