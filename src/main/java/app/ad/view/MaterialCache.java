/*
 * Downloads the bitmaps for an ad's creative, its file URL plus an optional secondary image, and
 * keeps them in a list held by one shared instance. On success the listener gets an event through
 * AdEventDispatcher. On failure AdCallbacks cancels the timer and reports the error.
 */
package app.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import ad.client.AdListener;
import ad.client.AdRequestManager;
import app.config.AdEventListener;
import app.config.AdSettings;
import ad.proto.AdItem;
import ad.util.AdCallbacks;
import ad.util.AdEventDispatcher;
import ad.util.Logger;

import com.dm.sdk.common.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class MaterialCache {
    public static MaterialCache INSTANCE = new MaterialCache();

    /**
     * Downloaded bitmaps are appended, not replaced, so the results of several calls end up in
     * this one list.
     */
    public List<Bitmap> bitmaps;

    public MaterialCache() {
        bitmaps = new ArrayList<>();
    }

    public static MaterialCache getInstance() {
        return INSTANCE;
    }

    public void downloadMaterials(final Context context, AdItem adData, final AdEventListener listener,
                                  final Timer timer, AdRequestManager adLoader, final String tag) {
        final long startTime = System.currentTimeMillis();
        Logger.logDebugIfEnabled("开始下载素材");
        List<String> urls = new ArrayList<>();
        // The file URL is always requested, and the secondary image is added only when it is
        // non-empty, so one or two URLs are loaded.
        urls.add(adData.getContent().getCreative().getFileUrl());
        if (!TextUtils.isEmpty(adData.getContent().getCreative().getSecondaryImageUrl())) {
            urls.add(adData.getContent().getCreative().getSecondaryImageUrl());
        }
        adLoader.loadBitmapList(urls, new AdListener.BitmapListCallback() {
            @Override
            @SuppressLint("WrongConstant")
            public void onSuccess(List<Bitmap> val) {
                try {
                    // A null or empty result is handled like a failed download, with error 60200.
                    // Otherwise every bitmap is kept and event 31 is dispatched.
                    if (val != null && val.size() > 0) {
                        bitmaps.addAll(val);
                        Logger.reportIfDebug(String.format("download img used time: %s ms",
                                String.valueOf(System.currentTimeMillis() - startTime)), 60002, 2 * 3);
                        Logger.logDebugIfEnabled("素材下载成功");
                        AdEventDispatcher.dispatchEvent(listener, context, 31);
                    } else {
                        AdCallbacks.cancelTimerAndCallback(timer, 60200, listener, context);
                    }
                } catch (Exception e) {
                    // An exception while handling the bitmaps cancels the timer and reports 10018
                    // to the listener and to the log.
                    AdCallbacks.cancelTimerAndCallback(timer, 10018, listener, context);
                    Logger.reportLog(String.format("deal img caused exception, info: %s", e.toString()),
                            10018, AdSettings.getInstance().getStartTime(), 1);
                }
            }

            @Override
            public void onError(AdError error) {
                AdCallbacks.cancelTimerAndCallback(timer, 60200, listener, context);
            }
        });
    }
}
