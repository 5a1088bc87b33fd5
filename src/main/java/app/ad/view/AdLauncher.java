/*
 * Builds a RewardBean from an ad item and one of its creatives, then either opens the portrait ad
 * activity with it at once or, for video creatives, downloads the creative's file first and stores
 * the bean in the event store. Both paths set filePath, ppid and hasShow themselves and then call
 * fillRewardBean, which copies the creative's text, links and tracker lists into the bean. The
 * class keeps no state beyond its shared instance.
 */
package app.ad.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ad.client.AdListener;
import app.config.AdEventListener;
import app.config.AdSettings;
import ad.proto.AdItem;
import app.event.store.EventStore;
import ad.util.AdCallbacks;
import ad.util.AdEventDispatcher;
import ad.util.ListUtil;
import ad.util.Logger;

import com.dm.sdk.ads.DMPortraitADActivity;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.reward.RewardBean;

import java.util.Timer;

public final class AdLauncher {
    public static AdLauncher INSTANCE = new AdLauncher();

    public AdLauncher() {
    }

    public static AdLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * filePath here is the creative's remote file URL, not a downloaded path, and the intent's
     * isUseCached extra is set to false.
     */
    public void launchPortraitAd(AdItem adItem, Context context,
                                 AdItem.AdContent.Creative creative, String ppid) {
        RewardBean rb = new RewardBean();
        rb.filePath = creative.getFileUrl();
        rb.ppid = ppid;
        rb.hasShow = 0;

        fillRewardBean(rb, adItem, creative);

        Intent intent = new Intent(context, DMPortraitADActivity.class);
        intent.putExtra("rewardBean", rb);
        intent.putExtra("isUseCached", false);
        context.startActivity(intent);
    }

    /**
     * A field whose source list is null or empty is left untouched and keeps whatever the bean
     * already held. Each tracker list is joined by ListUtil.join with a comma separator.
     */
    public final void fillRewardBean(RewardBean rb, AdItem adItem, AdItem.AdContent.Creative creative) {
        rb.actionUrl = creative.getActionUrl();
        rb.expire = creative.getExpireTime();
        rb.failSafeUrl = creative.getFailSafeUrl();
        rb.infoSource = creative.getInfoSource();
        rb.title = creative.getTitle();
        // appName is filled from the same title as title.
        rb.appName = creative.getTitle();
        rb.descText = creative.getDescription();
        rb.logo = creative.getLogo();
        // Only the first image URL is kept; a null first entry leaves images unset.
        if (creative.getImageUrls() != null && creative.getImageUrls().size() > 0) {
            if (creative.getImageUrl(0) != null) {
                rb.images = creative.getImageUrl(0);
            }
        }
        if (creative.getClickTrackers() != null && creative.getClickTrackers().size() > 0) {
            rb.clkTrackers = ListUtil.join(creative.getClickTrackers(), ',');
        }

        if (creative.getImpressionTrackers() != null && creative.getImpressionTrackers().size() > 0) {
            rb.impTrackers = ListUtil.join(creative.getImpressionTrackers(), ',');
        }

        // reportUrl comes from the item's content, not from the creative, and is set only when
        // content is present.
        if (adItem.getContent() != null) {
            rb.reportUrl = adItem.getContent().getReportUrl();
        }
        rb.searchId = adItem.getSearchId();
        // tms records when the bean was filled, in milliseconds, not when it is shown.
        rb.tms = System.currentTimeMillis();
        if (creative.getVideoStartTrackers() != null && creative.getVideoStartTrackers().size() > 0) {
            rb.videoStartTrackers = ListUtil.join(creative.getVideoStartTrackers(), ',');
        }
        if (creative.getVideoFinishTrackers() != null && creative.getVideoFinishTrackers().size() > 0) {
            rb.videoFinishTrackers = ListUtil.join(creative.getVideoFinishTrackers(), ',');
        }
        if (creative.getPlayingRewardTrackers() != null && creative.getPlayingRewardTrackers().size() > 0) {
            rb.playingRewardTrackers = ListUtil.join(creative.getPlayingRewardTrackers(), ',');
        }
        if (creative.getLandingRewardTrackers() != null && creative.getLandingRewardTrackers().size() > 0) {
            rb.landingRewardTrackers = ListUtil.join(creative.getLandingRewardTrackers(), ',');
        }
    }

    /**
     * Only creatives with position type 6 are handled. Any other value cancels the timer and
     * reports 10021, both to the listener and to the log. The download runs asynchronously through
     * the given loader, and tag is passed to it and is also stored as the bean's ppid.
     */
    public void showVideoAd(final AdItem adItem, final AdItem.AdContent.Creative creative, AdListener loader,
                            final AdEventListener listener, final Context context, final Timer timer, final String tag) {
        if (creative.getPositionType() == 6) {
            Logger.logDebugIfEnabled("start show ver video ad");
            loader.downloadFile(creative.getFileUrl(), tag, new AdListener.FilePathCallback() {
                @Override
                public void onSuccess(String val) {
                    // An empty path counts as neither success nor error: it is only logged, and no
                    // event reaches the listener.
                    if (!TextUtils.isEmpty(val)) {
                        RewardBean rb = new RewardBean();
                        // Unlike launchPortraitAd, filePath here is the local path returned by the
                        // download.
                        rb.filePath = val;
                        rb.ppid = tag;
                        rb.hasShow = 0;
                        fillRewardBean(rb, adItem, creative);
                        // The bean is inserted into the event store first, and event 14 is
                        // dispatched to the listener after that.
                        EventStore.getInstance().insert(rb);
                        AdEventDispatcher.dispatchEvent(listener, context, 14);
                    } else {
                        Logger.logDebugIfEnabled("filepath is empty");
                    }
                }

                @Override
                public void onError(AdError error) {
                    // A download failure reaches the listener as event 101 carrying the AdError's
                    // code.
                    AdEventDispatcher.dispatchEventWithInt(listener, context, 101, error.getErrorCode());
                }
            });
        } else {
            AdCallbacks.cancelTimerAndCallback(timer, 10021, listener, context);
            Logger.reportLog(String.format("positiontype is dismatch"), 10021,
                    AdSettings.getInstance().getStartTime(), 1);
        }
    }
}
