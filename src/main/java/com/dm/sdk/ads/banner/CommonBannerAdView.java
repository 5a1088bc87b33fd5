package com.dm.sdk.ads.banner;

import android.widget.FrameLayout;

public final class CommonBannerAdView extends FrameLayout
{
    /**
     * The class is final, so this constructor is reachable only inside the package. It passes a
     * null Context.
     */
    protected CommonBannerAdView()
    {
        super(null);
    }
}
