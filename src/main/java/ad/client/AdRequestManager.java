package ad.client;

import java.util.HashMap;
import java.util.Map;

import ad.util.AdUrls;
import ad.util.Logger;
import app.callback.HttpRequester;
import app.callback.ResultCallback;
import app.event.store.EventBean;
import app.event.store.EventStore;

/**
 * The SDK's requests to its servers, made through HttpRequester.
 */
public final class AdRequestManager implements AdListener {

    /**
     * Sends a track event ({sv, msg}) to the event URL. An event that fails to send is kept in the
     * EventStore with its error and time, to be resent later.
     */
    public void reportEvent(Map<String, Object> params, final EventBean event) {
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
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sv", event.sdkVersion);
        params.put("msg", event.message);
        HttpRequester.getInstance().getWithCallback(AdUrls.getEventSplitUrl(params), params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        EventStore.getInstance().remove(event);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Logger.logDebug("resend event failed: " + errorCode + ", " + message);
                    }
                });
    }
}
