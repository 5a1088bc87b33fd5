/*
 * Parses each JSON response body passed in by ResponseBodyInterceptor and posts EventBus events
 * for two server error codes. For any nonzero errno it also rewrites the body so that an
 * empty-string data field becomes an empty object. Bodies that fail to parse, or that carry errno
 * 0 or no errno, pass through unchanged.
 */
package com.cydetra.hbx.pro.wear.sdk.net.exception;

import com.cydetra.hbx.pro.wear.event.BindApplyEvent;
import com.cydetra.hbx.pro.wear.event.TokenInvalidEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleErrorInterceptor extends ResponseBodyInterceptor {

    @Override
    public Response intercept(Response response, String url, String body) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // optInt yields 0 when errno is absent, so such bodies count as success and trigger
            // nothing.
            if (jsonObject.optInt("errno") == ErrorStatus.TOKEN_INVALID)
                EventBus.getDefault().post(new TokenInvalidEvent());
            if (jsonObject.optInt("errno") == ErrorStatus.BOUND_ERROR) {
                try {
                    // getJSONObject throws if data is missing or not an object, and then the bind
                    // event is not posted.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String phone = data.optString("ownerPhone");
                    EventBus.getDefault().post(new BindApplyEvent(jsonObject.optString("errmsg"), phone));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Replace an empty-string "data" with an empty object in error responses
            if (jsonObject.optInt("errno") != 0 && response.body() != null) {
                try {
                    // Only the exact text "data":"" with no spaces matches; for example
                    // {"errno":5,"data":""} becomes {"errno":5,"data":{}}.
                    String replace = response.body().string().replace("\"data\":\"\"", "\"data\":{}");
                    ResponseBody responseBody = ResponseBody.create(response.body().contentType(), replace);
                    return response.newBuilder().body(responseBody).build();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }


}
