/*
 * Copies a video stream into an .mp4 file in a fixed folder under external storage and returns the
 * file's path. It returns an empty string when storage is not mounted or any step fails.
 */
package ad.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class VideoCacher {

  public static String cacheVideo(InputStream inputStream, String videoName) {

    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return "";
    }

    try {

      String path = Environment.getExternalStorageDirectory().getPath() + "/domob";
      File videoDir = new File(path);
      if (!videoDir.exists()) {
        // mkdir creates only this last folder level.
        videoDir.mkdir();
      }

      File videoFile = new File(videoDir, videoName + ".mp4");
      if (!videoFile.exists()) {
        videoFile.createNewFile();
      }
      // FileOutputStream truncates, so an existing file with this name is overwritten.
      FileOutputStream fileOutputStream = new FileOutputStream(videoFile);
      BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

      try {
        byte[] bytes = new byte[1024];
        int bufferLength = 0;
        while ((bufferLength = bufferedInputStream.read(bytes)) != -1) {
          fileOutputStream.write(bytes, 0, bufferLength);
        }
      } finally {
        // The nested finally still closes the caller's stream if closing the file throws.
        try {
          fileOutputStream.close();
        } finally {
          bufferedInputStream.close();
          inputStream.close();
        }
      }

      return videoFile.getPath();
    } catch (Exception e) {
      Logger.logDebugIfEnabled(String.format("video cached failed, info: %s", e.toString()));
    }

    return "";
  }
}
