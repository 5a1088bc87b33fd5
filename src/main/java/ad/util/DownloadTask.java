/*
 * Downloads an APK with the system DownloadManager into the app's external Downloads directory and
 * opens the installer when the download finishes. The constructor starts the download at once:
 * startDownload enqueues the request and registers completeReceiver. That receiver's broadcast
 * leads to checkStatus, which queries the stored downloadId, then installs on success or shows a
 * toast on failure. downloadManager, downloadId and apkPath are set by startDownload and read by
 * the later steps, and the receiver is unregistered once a final status is seen.
 */
package ad.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import app.config.AdSettings;

public class DownloadTask {

  /**
   * Stays 0 when the DownloadManager service is unavailable and nothing is enqueued.
   */
  public long downloadId;
  public DownloadManager downloadManager;
  public Context context;
  public String fileName;
  public String apkPath;

  public DownloadTask(Context context, String url, String fileName) {

    this.context = context.getApplicationContext();
    this.fileName = fileName;
    startDownload(url, fileName);
  }

  public static void onDownloadComplete(DownloadTask task) {
    task.checkStatus();
  }

  public final void checkStatus() {

    DownloadManager.Query query = new DownloadManager.Query();
    // The completion broadcast fires for any finished download, so the query is filtered to this
    // task's id.
    query.setFilterById(downloadId);
    Cursor cursor = downloadManager.query(query);

    try {
      if (cursor.moveToFirst()) {

        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        switch (status) {
          // Non-final states leave the receiver registered, so a later broadcast can check again.
          case DownloadManager.STATUS_PAUSED:
          case DownloadManager.STATUS_PENDING:
          case DownloadManager.STATUS_RUNNING:
            break;
          case DownloadManager.STATUS_SUCCESSFUL:
            installApk();

            if (completeReceiver != null) {
              context.unregisterReceiver(completeReceiver);
            }

            break;
          case DownloadManager.STATUS_FAILED:

            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            if (completeReceiver != null) {
              context.unregisterReceiver(completeReceiver);
            }
            break;
        }

      }
    } finally {
      cursor.close();
    }
  }

  public void removeDownload(long downloadId) {

    try {
      downloadManager.remove(downloadId);
    } catch (IllegalArgumentException e) {
      Logger.reportLog(String.format("clear current download apk failed, info: %s", e
          .toString()), 40021,
          AdSettings.getInstance().getStartTime(), 4);
      e.printStackTrace();
    }
  }

  /**
   * Runs chmod 755 on the file in a separate process; an IOException from starting that process is
   * only printed.
   */
  public final void grantExecutePermission(String mFilePath) {

    String command = "chmod 755 " + mFilePath;
    Runtime runtime = Runtime.getRuntime();
    try {
      runtime.exec(command);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final void startDownload(String url, String apkName) {

    try {
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

      request.setAllowedOverRoaming(false);


      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

      request.setVisibleInDownloadsUi(true);
      // getExternalFilesDir returns a directory in this app's own area of external storage.
      File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      File apkFile = new File(dir, apkName);

      request.setDestinationUri(Uri.fromFile(apkFile));
      apkPath = apkFile.getAbsolutePath();

      if (downloadManager == null) {
        downloadManager = (DownloadManager) context
            .getSystemService(Context.DOWNLOAD_SERVICE);
      }

      if (downloadManager != null) {
        downloadId = downloadManager.enqueue(request);
      }

      // completeReceiver is a field initializer, which runs before the constructor body, so it is
      // already non-null when registered here.
      context.registerReceiver(completeReceiver,
          new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    } catch (Exception e) {
      Logger.reportLog(String.format("download apk failed, info: %s", e.toString()),
          20011,
          AdSettings.getInstance().getStartTime(), 2);
    }
  }

  public final void installApk() {

    grantExecutePermission(apkPath);

    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is needed because startActivity is called on the application context, not an
    // Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri apkUri;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

      File file = new File(apkPath);

      apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      File apkFile = new File(apkPath);
      apkUri = Uri.fromFile(apkFile);
    }

    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  /**
   * Each download-complete broadcast triggers a status check for this task.
   */
  public BroadcastReceiver completeReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      onDownloadComplete(DownloadTask.this);
    }
  };
}
