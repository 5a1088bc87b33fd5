package com.dm.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public final class CommonBannerAdView extends FrameLayout
{
    /**
     * The view the banner ad is drawn in.
     */
    public CommonBannerAdView(Context context)
    {
        super(context);
    }
}
