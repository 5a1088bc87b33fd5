/*
 * Delivers numbered ad events to an AdEventListener on the main thread, either bare or with one
 * int or long argument. Each method first checks whether the caller already runs on the main
 * looper and, if so, calls the listener directly. Otherwise it posts the call through
 * runOnUiThread, which requires the context to be an Activity. Any exception raised while
 * dispatching is reported through Logger.reportLog with code 20012 and is not rethrown.
 */
package ad.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.config.AdEvent;
import app.config.AdEventListener;
import app.config.AdSettings;

public final class AdEventDispatcher {

  public static void dispatchEvent(final AdEventListener adListener, final Context context,
      final int event) {

    // Only exceptions raised before the post are caught here; a listener that fails inside the
    // posted Runnable throws later on the UI thread, outside this try.
    try {
      // Off the main thread, a non-Activity context fails the cast with ClassCastException, which
      // lands in the catch below.
      if (Looper.myLooper() == Looper.getMainLooper()) {

        adListener.onAdEvent(new AdEvent(event));

      } else {
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            adListener.onAdEvent(new AdEvent(event));
          }
        });

      }
    } catch (Exception e) {

      Logger.reportLog(String.format("set ads callback caused exception, info: %s", e
              .toString()), 20012,
          AdSettings.getInstance().getStartTime(), 2);
    }
  }

  public static void dispatchEventWithInt(final AdEventListener adListener, final Context context,
      final int event, final int args) {

    try {
      if (Looper.myLooper() == Looper.getMainLooper()) {

        // The int is autoboxed to an Integer and becomes the event's only argument, so args 3
        // gives getArgs() = {3}.
        adListener.onAdEvent(new AdEvent(event, new Object[]{args}));
      } else {

        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            adListener.onAdEvent(new AdEvent(event, new Object[]{args}));
          }
        });


      }
    } catch (Exception e) {

      Logger.reportLog(String.format("set ads callback caused exception, info: %s", e
              .toString()), 20012,
          AdSettings.getInstance().getStartTime(), 2);
    }
  }

  public static void dispatchEventWithLong(final AdEventListener adListener, final Context context,
      final int event, final long args) {

    try {
      if (Looper.myLooper() == Looper.getMainLooper()) {

        adListener.onAdEvent(new AdEvent(event, new Object[]{args}));
      } else {

        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            adListener.onAdEvent(new AdEvent(event, new Object[]{args}));
          }
        });
      }
    } catch (Exception e) {

      Logger.reportLog(String.format("set ads callback caused exception, info: %s", e
              .toString()), 20012,
          AdSettings.getInstance().getStartTime(), 2);
    }
  }
}
