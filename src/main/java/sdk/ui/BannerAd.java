/*
 * Banner ad entry point that records the Activity, unit id, listener and timeout, then forwards
 * loading and display to the BannerAdManager singleton. The fields are read when load or show is
 * called, so only a listener and timeout set before then are passed on.
 */
package sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.config.AdEventListener;
import app.ad.view.BannerAdManager;

public final class BannerAd extends ResourceConfigurator implements ViewContainer {
    public Context context;
    public String unitId;
    public AdEventListener request;
    public int timeout;

    /**
     * Besides storing the Activity and unit id, the constructor resets the Activity's resource
     * configuration to defaults through ResourceConfigurator.
     */
    public BannerAd(Activity activity, String appId, String unitId) {
        this.context = activity;
        this.unitId = unitId;
        if (context != null) {
            resetConfiguration(activity);
        }
    }

    @Override
    public void load() {
        // load passes true as the last argument and no container, while show passes the given
        // container and false; attachTo places the manager's content into a ViewGroup.
        BannerAdManager.getInstance().initFullScreen(context, unitId, request, timeout, true);
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        BannerAdManager.getInstance().showInGroup(viewGroup);
    }

    @Override
    public void setRequest(AdEventListener request) {
        this.request = request;
    }

    @Override
    public void show(ViewGroup viewGroup) {
        BannerAdManager.getInstance().initWithContainer(context, unitId, request, timeout, viewGroup, false);
    }
}
