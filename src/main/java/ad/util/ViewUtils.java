/*
 * Connects ad views to their tracking. It removes a global layout listener across API levels,
 * turns a view click into click tracking plus landing-page navigation, and runs the impression
 * steps when an ad is shown. Invalid input and caught exceptions are logged only through
 * Logger.logDebugIfEnabled.
 */
package ad.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Timer;

import ad.client.AdRequestManager;
import ad.client.AdTracker;
import ad.proto.AdItem;
import app.config.AdEventListener;

public final class ViewUtils {

  public static void removeGlobalLayoutListener(View view,
      ViewTreeObserver.OnGlobalLayoutListener listener) {

    String errorMsg = "";
    if (view == null) {

      errorMsg = "remove globallayoutlistener failed, view is null";
    } else if (listener == null) {

      errorMsg = "remove globallayoutlistener failed, globallayoutlistener is null";
    } else {
      ViewTreeObserver observer = view.getViewTreeObserver();
      if (observer != null && observer.isAlive()) {

        // API 16 renamed the removal method, so the older name is used below that level.
        if (Build.VERSION.SDK_INT >= 16) {

          observer.removeOnGlobalLayoutListener(listener);
        } else {
          observer.removeGlobalOnLayoutListener(listener);
        }
        // Returning here skips the debug log, so the log is reached only through one of the
        // failure branches.
        return;
      } else {

        errorMsg = "remove globallayoutlistener failed, viewtreeobserver is null or is not alive";
      }
    }

    Logger.logDebugIfEnabled(errorMsg);
  }

  public static void setClickHandler(View contentView, final AdItem ad, final Context context,
      final AdRequestManager adRequestManager, final AdEventListener adEventListener) {

    // adEventListener is not checked; the click events are dispatched with whatever listener is
    // passed.
    if (contentView == null || ad == null || context == null || adRequestManager == null) {
      Logger.logDebugIfEnabled("handle ads clk failed");
      return;
    }

    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // On each click the click trackers go first, then event 103 is dispatched, then the
        // landing page opens.
        if (ad.getAd().getTrackers().getClickTrackers() != null) {

          adRequestManager.sendClickTrackers(ad.getAd().getTrackers().getClickTrackers());
        }
        AdEventDispatcher.dispatchEvent(adEventListener, context, 103);
        new LandingPageHandler(ad, adRequestManager, adEventListener, context).openLandingPage();
      }
    });
  }


  public static void handlePresent(AdItem ad, Context context, AdEventListener adEventListener,
      Timer countdownTimer, AdTracker adTracker) {

    try {

      // Event 105 is dispatched before any tracking; an exception from the count report skips the
      // impression trackers and leaves the countdown timer running.
      AdEventDispatcher
          .dispatchEvent(adEventListener, context, 105);

      adTracker.sendCountReport(ad.getTimestamp(), ad.getAd().getSlotId(),
          "imp", "start");

      if (ad.getAd().getTrackers() != null && ad.getAd().getTrackers().getImpressionTrackers()
          != null) {

        adTracker.sendImpressionTrackers(ad.getAd().getTrackers().getImpressionTrackers());
      } else {
        Logger.logDebugIfEnabled("imptrackerslist is null");
      }

      AdCallbacks.cancelTimer(countdownTimer);

      Logger.logDebugIfEnabled("ads present completed");
    } catch (Exception e) {
      Logger.logDebugIfEnabled(String.format("setadspresentstartsetting failed, info: %s", e
          .toString()));
    }
  }

}
