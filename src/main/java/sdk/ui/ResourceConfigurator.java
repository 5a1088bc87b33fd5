/*
 * Resets an Activity's Resources to a freshly defaulted Configuration, so later resource lookups
 * use default values instead of the current ones.
 */
package sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import ad.util.Logger;

public class ResourceConfigurator {
    public Resources resources;

    public void resetConfiguration(Activity activity) {
        resources = activity.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // resources is assigned before this null check, so a null result is still stored in the
        // field.
        if (resources == null) {
            Logger.logDebug("resources is null");
            return;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
