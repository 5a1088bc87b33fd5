/*
 * Opens the system package installer for a local APK file, from either an Activity or a plain
 * Context. On Android N and later the file is exposed through a FileProvider whose authority is
 * the package name plus ".fileprovider", and read permission is granted to the installer. Earlier
 * versions pass a file URI. After starting the installer each variant dispatches its own event; a
 * failure is reported with code 40027 and no event is sent.
 */
package ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.config.AdEventListener;
import app.config.AdSettings;

public final class ApkInstaller {

  public static void installApk(Activity activity, String fileName,
      final AdEventListener adEventListener) {

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      File file = new File(fileName);
      Uri apkUri;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

        apkUri = FileProvider.getUriForFile(activity,
            activity.getPackageName() + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {

        // setFlags replaces any earlier flags rather than adding to them, so before N the intent
        // carries only FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        apkUri = Uri.fromFile(file);
      }

      intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      activity.startActivity(intent);

      AdEventDispatcher.dispatchEvent(adEventListener, activity, 16);

      // This variant closes the calling activity once the installer has started; the Context
      // variant below leaves the caller open.
      activity.finish();
    } catch (Exception e) {

      Logger.reportLog(String.format("install apk failed, info: %s", e.toString()),
          40027, AdSettings.getInstance()
              .getStartTime(), 4);
    }
  }

  public static void installApk(Context context, String path,
      final AdEventListener adEventListener) {

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      File file = new File(path);
      Uri uri;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // NEW_TASK is added on every version here because startActivity is called on a Context
        // that may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

      } else {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uri = Uri.fromFile(file);
      }
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      context.startActivity(intent);

      AdEventDispatcher.dispatchEvent(adEventListener, context, 104);
    } catch (Exception e) {
      Logger.reportLog(String.format("install apk failed, info: %s", e.toString()),
          40027, AdSettings.getInstance()
              .getStartTime(), 4);
    }
  }
}
