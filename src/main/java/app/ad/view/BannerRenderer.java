/*
 * Downloads a banner creative's images and builds its view inside a CommonBannerAdView.
 * downloadMaterials fetches the main image and, when present, the icon through AdRequestManager;
 * renderBanner then inflates the layout, sizes the image to a 5:1 strip once it is laid out and
 * wires the click. A click on a creative whose action URL ends in .apk downloads the file with a
 * progress button and installs it; other creatives use ViewUtils.setClickHandler. A single loading
 * flag on the shared instance rejects clicks while a download runs.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.client.AdListener;
import ad.client.AdRequestManager;
import ad.proto.AdItem;
import ad.util.AdCallbacks;
import ad.util.AdEventDispatcher;
import ad.util.ApkInstaller;
import ad.util.Logger;
import ad.util.ViewUtils;

import app.config.AdEventListener;
import app.config.AdSettings;

import com.dm.sdk.R;
import com.dm.sdk.ads.banner.CommonBannerAdView;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.view.DomobCircleImageView;
import com.dm.sdk.view.DomobProgressButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class BannerRenderer {

    private static BannerRenderer instance = new BannerRenderer();

    public static BannerRenderer getInstance() {
        return instance;
    }

    /**
     * Starts true and is cleared by renderBanner; BannerClickListener sets it during a download.
     * There is one instance, so every banner shares it.
     */
    private boolean loading = true;

    /**
     * 下载素材
     *
     * @param context          上下文
     * @param msgResponse      响应数据
     * @param adListener       应用层接口
     * @param timer            计时器
     * @param apiService       api服务
     * @param aReward          奖励信息
     * @param bannerAdView     广告view
     */
    public void downloadMaterials(final Context context,
                                  final AdItem msgResponse,
                                  final AdEventListener adListener,
                                  final Timer timer,
                                  final AdRequestManager apiService,
                                  final String aReward,
                                  final CommonBannerAdView bannerAdView) {
        // Start of the download, used for the time logged with code 60002.
        final long startTime = System.currentTimeMillis();
        Logger.logDebug("开始下载素材");
        // 获取图片素材链接
        List<String> imgUrlList = new ArrayList<String>();
        // The main image always goes first and the icon, if any, second; renderBanner relies on
        // this order, reading index 0 for the banner and the last element for the icon.
        imgUrlList.add(msgResponse.getContent().getAdItem().getImageUrl());
        if (!TextUtils.isEmpty(msgResponse.getContent().getAdItem().getIconUrl())) {
            imgUrlList.add(msgResponse.getContent().getAdItem().getIconUrl());
        }
        // 发起图片请求
        apiService.loadBitmapList(imgUrlList, new AdListener.BitmapListCallback() {
            @Override
            public void onSuccess(List<Bitmap> list) {
                try {
                    // A null or empty bitmap list counts as a failed download and reports 60200,
                    // the same code as onError.
                    if (null != list && list.size() > 0) {
                        // 上报下载时间log
                        String timeCost = String.format("%s ms", String.valueOf(System.currentTimeMillis() - startTime));
                        Logger.reportIfDebug(String.format("download img used time: %s", timeCost), 60002, 6);
                        Logger.logDebug("素材下载成功");
                        // Event 21 is sent before rendering and handlePresent runs after the view
                        // is built; an exception in either lands in the catch and reports 10018.
                        AdEventDispatcher.dispatchEvent(adListener, context, 21);
                        renderBanner(msgResponse, list, aReward, bannerAdView, context, adListener, apiService);
                        ViewUtils.handlePresent(msgResponse, context, adListener, timer, apiService);
                    } else {
                        AdCallbacks.cancelTimerAndCallback(timer, 60200, adListener, context);
                    }
                } catch (Exception e) {
                    AdCallbacks.cancelTimerAndCallback(timer, 10018, adListener, context);
                    Logger.reportLog(String.format("deal img caused exception, info: %s", e.toString()),
                            10018, AdSettings.getInstance().getStartTime(), 1);
                }
            }

            @Override
            public void onError(AdError error) {
                AdCallbacks.cancelTimerAndCallback(timer, 60200, adListener, context);
            }
        });
    }

    private void renderBanner(final AdItem msgResponse,
                              final List<Bitmap> list,
                              String aReward,
                              final CommonBannerAdView bannerAdView,
                              final Context context,
                              final AdEventListener adListener,
                              final AdRequestManager apiService) {
        // Clearing the flag lets the first click on this banner start a download.
        loading = false;
        // 获取apkurl
        String url = msgResponse.getContent().getAdItem().getActionUrl();
        // 判断是否是apk文件
        boolean isApk = false;
        // Only the URL suffix decides the click behaviour: a URL ending in game.apk gets the
        // download-button flow, one ending in page.html the generic handler.
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            isApk = true;
        }
        // 加载布局
        View bannerContainer = LayoutInflater.from(context).inflate(R.layout.layout_domob_banner, null);
        // 容器
        final FrameLayout frameLayoutImg = bannerContainer.findViewById(R.id.fra_banner_img);
        // 大图
        final ImageView imgBanner = bannerContainer.findViewById(R.id.img_banner);
        // 描述
        final TextView tvReward = bannerContainer.findViewById(R.id.tv_reward_info);
        // 图标
        final DomobCircleImageView imgCricleReward = bannerContainer.findViewById(R.id.img_cricle_rewardicon);
        // 下载按钮
        final TextView tvDownload = bannerContainer.findViewById(R.id.tv_download);
        // 进度条
        final DomobProgressButton pbDownload = bannerContainer.findViewById(R.id.pb_download);
        // 设置描述
        tvReward.setText(aReward);
        // 设置下载按钮文字
        tvDownload.setText(msgResponse.getContent().getAdItem().getButtonText());
        // 设置图标
        if (!TextUtils.isEmpty(msgResponse.getContent().getAdItem().getIconUrl())) {
            // With an icon URL the list holds two bitmaps and size - 1 is 1, the icon; without one
            // the icon view is left unset.
            imgCricleReward.setImageBitmap(list.get(list.size() - 1));
        }
        // The image height comes from the container's measured width, which is 0 until layout, so
        // it is set in a one-shot global layout listener.
        frameLayoutImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeGlobalLayoutListener(frameLayoutImg, this);
                int width = frameLayoutImg.getMeasuredWidth();
                // Integer division gives a 5:1 strip: a width of 1080 px yields 216, and 1083 px
                // also yields 216.
                int height = width / 5 * 1;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                imgBanner.setLayoutParams(lp);
                imgBanner.setImageBitmap(list.get(0));
            }
        });
        bannerAdView.addView(bannerContainer);

        if (isApk) {
            bannerAdView.setOnClickListener(new BannerClickListener(this, tvDownload, pbDownload,
                    apiService, url, context, adListener));
        } else {
            ViewUtils.setClickHandler(bannerAdView, msgResponse, context, apiService, adListener);
        }

    }

    /**
     * 横幅点击事件
     */
    private class BannerClickListener implements View.OnClickListener {

        private final BannerRenderer renderer;
        private final TextView downloadText;
        private final DomobProgressButton progressButton;
        private final AdRequestManager requestManager;
        private final String url;
        private final Context context;
        private final AdEventListener listener;

        BannerClickListener(BannerRenderer renderer,
                            TextView downloadText,
                            DomobProgressButton progressButton,
                            AdRequestManager requestManager, String url,
                            Context context, AdEventListener listener) {
            this.renderer = renderer;
            this.downloadText = downloadText;
            this.progressButton = progressButton;
            this.requestManager = requestManager;
            this.url = url;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // Returns while the shared flag is set, so repeated clicks start only one download.
            if (BannerRenderer.isLoading(renderer)) {
                return;
            }
            // The text view is swapped for the progress button at 0%, and that button is passed to
            // downloadApp with the URL.
            downloadText.setVisibility(View.GONE);
            progressButton.setVisibility(View.VISIBLE);
            progressButton.setText("0%");
            // Set before the request so a quick second click is already rejected.
            setLoading(renderer, true);
            requestManager.downloadApp(url, progressButton,
                    new BannerDownloadCallback(BannerClickListener.this));
        }

        /**
         * 下载回调
         */
        private class BannerDownloadCallback implements AdListener.AppDownloadCallback {

            private final BannerClickListener clickListener;

            BannerDownloadCallback(BannerClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(AdError error) {
                Logger.reportLog(String.format("download apk failed, info: %s",
                        "errCode: " + error.getErrorCode() + ", errorMsg: " + error.getErrorMsg()),
                        20011, AdSettings.getInstance().getStartTime(), 1);
                // Clearing the flag on failure lets a later click retry; the text view stays
                // hidden and the progress button visible.
                setLoading(clickListener.renderer, false);
            }

            @Override
            public void onSuccess(String file) {
                // After a successful download the flag stays set, so further clicks are ignored;
                // an empty path is only logged.
                if (!TextUtils.isEmpty(file)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ApkInstaller.installApk(clickListener.context, file, clickListener.listener);
                    } else {
                        ApkInstaller.installApk(clickListener.context, file, clickListener.listener);
                    }
                } else {
                    Logger.logDebugIfEnabled("apkpath is empty");
                }
            }
        }

    }

    /**
     * Static accessors used by the nested listeners; setLoading returns the value it just stored.
     */
    public static boolean isLoading(BannerRenderer renderer) {
        return renderer.loading;
    }

    public static boolean setLoading(BannerRenderer renderer, boolean isloading) {
        renderer.loading = isloading;
        return renderer.loading;
    }
}
