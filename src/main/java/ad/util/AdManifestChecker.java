/*
 * Checks that the host app's manifest declares what the ad code needs: the INTERNET and
 * ACCESS_NETWORK_STATE permissions and the imported ad activity class. Each missing item is
 * reported through Logger.reportLog, with 40023 per permission and 40024 for the activity. The
 * checks then return false instead of throwing.
 */
package ad.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dm.sdk.ads.DMAdActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.config.AdSettings;

public final class AdManifestChecker {

  public static final String AD_ACTIVITY_NAME = DMAdActivity.class.getName();

  public static String getAdActivityName() {
    return AD_ACTIVITY_NAME;
  }

  public static boolean checkRequirements(Context context) {

    // The && short-circuits, so the activity is checked only once every required permission is
    // present.
    return checkPermissions(context) && checkActivity(context,
        AdManifestChecker.getAdActivityName());
  }

  /**
   * Only the first name is checked; an empty argument list throws ArrayIndexOutOfBoundsException,
   * which is caught and yields false.
   */
  public static boolean checkActivity(Context context,
      String... customActivityNames) {
    try {
      Intent intent = new Intent();
      intent.setClassName(context.getPackageName(), customActivityNames[0]);
      // resolveActivity returns null when no activity with that class name is declared in this
      // package.
      if (context.getPackageManager().resolveActivity(intent, 0) == null) {

        String errorMsg = String.format("Activity %s is required in AndroidManifest.xml",
            customActivityNames[0]);
        Logger.reportLog(errorMsg, 40024,
            AdSettings.getInstance().getStartTime(), 4);
        return false;
      }
      return true;
    } catch (Exception e) {
      Logger.logDebug(String.format("checkActivity failed, info: %s", e.toString()));
      return false;
    }
  }

  public static boolean checkPermissions(Context context) {
    try {
      String[] needPermissions = {Manifest.permission.INTERNET,
          Manifest.permission.ACCESS_NETWORK_STATE};
      HashSet<String> stringHashSet = new HashSet<String>(Arrays.asList(needPermissions));

      String[] permissionMonitor = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
      // A manifest that requests no permissions gives a null array, so Arrays.asList throws, and
      // the catch reports 40025 and returns false.
      HashSet<String> permissionHashSet = new HashSet<String>(Arrays.asList(permissionMonitor));
      // Required permissions that the manifest does not request
      Set<String> missingPermissions = new HashSet<String>();
      missingPermissions.clear();
      missingPermissions.addAll(stringHashSet);
      // This is the set difference of required minus requested; a manifest with only INTERNET
      // leaves {ACCESS_NETWORK_STATE}, so one report is sent and errCount 1 makes the result
      // false.
      missingPermissions.removeAll(permissionHashSet);
      Iterator<String> iterator = missingPermissions.iterator();
      int errCount = 0;
      while (iterator.hasNext()) {

        String errorMsg = String.format("Permission %s is required in AndroidManifest.xml",
            iterator.next());
        Logger.reportLog(errorMsg, 40023,
            AdSettings.getInstance().getStartTime(), 4);
        errCount++;
      }
      return errCount <= 0;
    } catch (Exception e) {

      Logger.reportLog("Check required Permissions error",
          40025,
          AdSettings.getInstance().getStartTime(), 4);
      return false;
    }
  }
}
