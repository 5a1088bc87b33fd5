package ad.client;

import android.graphics.Bitmap;

import com.dm.sdk.common.util.AdError;

import java.util.List;

import app.event.store.EventBean;

/**
 * What the SDK asks of its request side.
 */
public interface AdListener {

    /**
     * Sends an event that failed before and was kept in the EventStore; removes it once sent.
     */
    void resendCachedEvent(EventBean event);

    /**
     * Downloads the file at url into the SDK's folder as name; the callback gets its path.
     */
    void downloadFile(String url, String name, FilePathCallback callback);

    /** The ad server's answer to an ad request: Base64 text of the response message. */
    interface AdFetchCallback {
        void onSuccess(String response);

        void onError(AdError error);
    }

    interface BitmapListCallback {
        void onSuccess(List<Bitmap> bitmaps);

        void onError(AdError error);
    }

    interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onError(AdError error);
    }

    interface FilePathCallback {
        void onSuccess(String path);

        void onError(AdError error);
    }

    /** An app's download: its progress in percent (off the main thread), then the APK's path. */
    interface AppDownloadCallback {
        void onProgress(int progress);

        void onError(AdError error);

        void onSuccess(String path);
    }
}
