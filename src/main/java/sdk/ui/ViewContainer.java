/*
 * Declares what a container ad offers: set a listener and timeout, load, and either show in or
 * attach to a ViewGroup.
 */
package sdk.ui;

import android.view.ViewGroup;

import app.config.AdEventListener;

public interface ViewContainer {
    void load();

    void setTimeout(int timeout);

    void attachTo(ViewGroup viewGroup);

    void setRequest(AdEventListener listener);

    void show(ViewGroup viewGroup);
}
