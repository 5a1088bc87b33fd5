/*
 * Callback interface through which ad code delivers each AdEvent.
 */
package app.config;


public interface AdEventListener {

  void onAdEvent(AdEvent event);
}
