package com.dm.sdk.ads.splash;

import com.dm.sdk.common.util.AdError;

/**
 * What a splash ad tells the app: no ad (with why), loaded (with its expiry time in ms), clicked,
 * shown, dismissed (skipped or its time is up) and filled (the server answered with an ad).
 */
public interface SplashAdListener {

    void onNoAd(AdError error);

    void onAdLoaded(long expireTime);

    void onAdClicked();

    void onAdPresent();

    void onAdDismissed();

    void onAdFilled();
}
