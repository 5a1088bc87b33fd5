/*
 * Builds the SDK's server traffic and hands every network call to the HttpRequester singleton,
 * then turns its untyped ResultCallback or EventCallback answers into the typed callbacks of
 * AdListener. Ad requests and count reports are protobuf messages that post wraps into one signed
 * form: the bytes are Base64'd, AES-encrypted with the key from AdErrorFactory, and sent with app
 * id, session id and a timestamp. Tracker lists become one GET per URL with no result handling.
 * Track events that fail go into the EventStore and leave it when resendCachedEvent succeeds; the
 * only state held here is the list of ad-request tasks that cancelAll empties.
 */
package ad.client;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dm.sdk.common.util.AdError;
import com.dm.sdk.view.DomobProgressButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.proto.AdEvent;
import ad.proto.AdRequest;
import ad.util.AdUrls;
import ad.util.AesUtils;
import ad.util.Logger;
import ad.util.SignUtil;
import app.callback.EventCallback;
import app.callback.HttpRequester;
import app.callback.ResultCallback;
import app.config.AdSettings;
import app.event.store.EventBean;
import app.event.store.EventStore;
import app.oaid.AppInfoDelegate;
import app.oaid.DeviceInfoDelegate;
import sdk.error.AdErrorFactory;

/**
 * The SDK's requests to its servers, made through HttpRequester.
 */
public final class AdRequestManager implements AdListener, AdTracker {

    /**
     * Holds the task of each fetchAds call until cancelAll cancels and clears them; tasks are not
     * removed when they finish, and count-report posts are never added, so cancelAll does not
     * reach them.
     */
    private final List<HttpRequester.RequestTask> tasks = new ArrayList<HttpRequester.RequestTask>();

    /**
     * Asks the ad server for an ad for the position {ppid} in a container {cw} x {ch}: the
     * AdRequest goes signed and encrypted as the form's "data", service "ad". The callback gets the
     * decrypted answer, Base64 text of an AdItem.
     */
    public void fetchAds(Map<String, Object> map, final AdFetchCallback callback) {
        // Device and app details are obtained on each call; every string goes through text()
        // because message setters, as AdEvent's show, throw NullPointerException on null, so a
        // missing value is sent as "".
        DeviceInfoDelegate device = AdSettings.getInstance().createReportHelper();
        AppInfoDelegate app = AdSettings.getInstance().createAdHelper();
        // "cw" and "ch" are unboxed from Integer, so a map without them, or holding another type,
        // fails here with NullPointerException or ClassCastException before anything is sent.
        AdRequest request = AdRequest.newBuilder()
                .setAppId(text(AdSettings.getInstance().getAppId()))
                .setPosid(text((String) map.get("ppid")))
                .setWidth((Integer) map.get("cw"))
                .setHeight((Integer) map.get("ch"))
                .setSdkVersion(AdUrls.getVersionCode())
                .setTrackId(AdSettings.getInstance().getSessionId())
                .setOaid(text(AdSettings.getInstance().getAdSlotId()))
                .setImei(text(device.getImei()))
                .setAndroidId(text(device.getAndroidId()))
                .setOsVersion(text(device.getOsVersion()))
                .setLanguage(text(device.getLanguage2()))
                .setOrientation(text(device.getOrientation()))
                .setScreenWidth(device.getScreenWidth())
                .setScreenHeight(device.getScreenHeight())
                .setNetworkType(text(device.getNetworkType()))
                .setPackageName(text(app.getPackageName()))
                .setAppName(text(app.getAppName()))
                .setAppVersion(text(app.getVersionName()))
                .build();
        // The ppid goes again as the form's posid, outside the encrypted message; search id is 0
        // because no ad has been returned yet. The returned task is kept for cancelAll.
        tasks.add(post("ad", (String) map.get("ppid"), 0, request.toByteArray(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess((String) response);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(new AdError(errorCode, message));
            }
        }));
    }

    /**
     * Stops the ad requests still running.
     */
    public void cancelAll() {
        // Each stored task gets cancel(true), finished or not; clearing afterwards keeps a second
        // cancelAll from revisiting them.
        for (HttpRequester.RequestTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    /**
     * A failed count report is only logged and, unlike a track event in reportEvent, is not kept
     * for a later resend.
     */
    @Override
    public void sendCountReport(long searchId, String reportData, String type, String action) {
        // This tms and the form's tms in post are two separate clock reads, so they can differ by
        // a few milliseconds.
        AdEvent event = AdEvent.newBuilder()
                .setSearchId(searchId)
                .setReportData(text(reportData))
                .setType(text(type))
                .setAction(text(action))
                .setTms(System.currentTimeMillis())
                .setAppId(text(AdSettings.getInstance().getAppId()))
                .setTrackId(AdSettings.getInstance().getSessionId())
                .build();
        // searchId goes both into the message and into the form's search_id, and posid is empty;
        // the returned task is dropped, not added to tasks.
        post("count", "", searchId, event.toByteArray(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(int errorCode, String message) {
                Logger.logDebug("count report failed: " + errorCode + ", " + message);
            }
        });
    }

    /**
     * Posts a message to the API address as the form the server checks: the message Base64'd and
     * encrypted as "data", and the sign over the form's fields.
     */
    private HttpRequester.RequestTask post(String service, String posid, long searchId, byte[] message,
                                           ResultCallback callback) {
        // A HashMap has no fixed key order, so any order the sign needs is left to SignUtil.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", text(AdSettings.getInstance().getAppId()));
        // The message is Base64'd without line breaks (NO_WRAP) and that text, not the raw bytes,
        // is encrypted; a reader must decrypt, then Base64-decode, then parse.
        params.put("data", AesUtils.aesEncrypt(AdErrorFactory.getEncodedKey(),
                Base64.encodeToString(message, Base64.NO_WRAP)));
        params.put("posid", text(posid));
        params.put("search_id", searchId);
        params.put("service", service);
        params.put("sv", AdUrls.getVersionCode());
        params.put("tms", System.currentTimeMillis());
        params.put("track_id", AdSettings.getInstance().getSessionId());
        // The sign is computed from the map as filled up to here, so this must stay the last put:
        // a key added after this call is not in the map SignUtil reads, and "sign" itself is
        // absent while it is computed.
        params.put("sign", SignUtil.getRequestSign(params));
        return HttpRequester.getInstance().post(AdUrls.getApiUrl(), params, callback);
    }

    /**
     * Maps null to ""; any other string, empty included, passes unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void sendClickTrackers(List<String> trackers) {
        ping(trackers);
    }

    @Override
    public void sendImpressionTrackers(List<String> trackers) {
        ping(trackers);
    }

    public void sendVideoStartTrackers(List<String> trackers) {
        ping(trackers);
    }

    public void sendVideoFinishTrackers(List<String> trackers) {
        ping(trackers);
    }

    public void sendRewardTrackers(List<String> trackers) {
        ping(trackers);
    }

    /**
     * One GET per URL in list order, with no result or retry; an empty list sends nothing and a
     * null list throws NullPointerException.
     */
    private void ping(List<String> trackers) {
        for (String url : trackers) {
            HttpRequester.getInstance().get2(url);
        }
    }

    public void downloadBitmap(String url, final BitmapCallback callback) {
        // Adapts the untyped result to BitmapCallback; an error code and message become an
        // AdError.
        HttpRequester.getInstance().downloadBitmap(url, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess((Bitmap) response);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(new AdError(errorCode, message));
            }
        });
    }

    public void loadBitmapList(List<String> urls, final BitmapListCallback callback) {
        // The whole list arrives in one onSuccess; the unchecked cast relies on the requester
        // handing back a List of Bitmap.
        HttpRequester.getInstance().downloadBitmaps(urls, new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object response) {
                callback.onSuccess((List<Bitmap>) response);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(new AdError(errorCode, message));
            }
        });
    }

    @Override
    public void downloadFile(String url, String name, final FilePathCallback callback) {
        // The file goes through the requester's video download, whose result is passed on as the
        // saved path.
        HttpRequester.getInstance().downloadVideo(url, name, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess((String) response);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(new AdError(errorCode, message));
            }
        });
    }

    /**
     * Downloads the APK at url, its progress shown on button and told to the callback.
     */
    public void downloadApp(String url, DomobProgressButton button, final AppDownloadCallback callback) {
        // EventCallback's three methods map as: onData gives the saved path, onCode the progress
        // value, onCodeMessage an error.
        HttpRequester.getInstance().downloadApk(url, button, new EventCallback() {
            @Override
            public void onData(Object content) {
                callback.onSuccess((String) content);
            }

            @Override
            public void onCode(int returnCode) {
                callback.onProgress(returnCode);
            }

            @Override
            public void onCodeMessage(int returnCode, String message) {
                callback.onError(new AdError(returnCode, message));
            }
        });
    }

    /**
     * Sends a track event ({sv, msg}) to the event URL. An event that fails to send is kept in the
     * EventStore with its error and time, to be resent later.
     */
    public void reportEvent(Map<String, Object> params, final EventBean event) {
        // On failure the same EventBean is stamped with "code: message" and the current time and
        // inserted into the EventStore for resendCachedEvent; success only logs.
        HttpRequester.getInstance().getWithCallback(AdUrls.getEventSplitUrl(params), params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Logger.logDebug("report event success");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        event.errorInfo = errorCode + ": " + message;
                        event.timestamp = System.currentTimeMillis();
                        EventStore.getInstance().insert(event);
                    }
                });
    }

    @Override
    public void resendCachedEvent(final EventBean event) {
        // Rebuilds reportEvent's two query params, sv and msg, from what the stored event kept.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sv", event.sdkVersion);
        params.put("msg", event.message);
        HttpRequester.getInstance().getWithCallback(AdUrls.getEventSplitUrl(params), params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The event leaves the store only once the server accepted it; on failure
                        // it stays, with its old error and time, for another try.
                        EventStore.getInstance().remove(event);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Logger.logDebug("resend event failed: " + errorCode + ", " + message);
                    }
                });
    }
}
