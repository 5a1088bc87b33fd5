/*
 * Builds JSON strings of dotted configuration keys for three push providers, picked by an int
 * constant: XIAOMI (MiPush), HUAWEI (HMSPush) and GCM. Each initWith method fills a fresh
 * JSONObject and stores its text in mData only after every put succeeds. On failure it logs and
 * returns, so getData keeps the previous result, or null if nothing has succeeded yet. Values
 * containing ${...} placeholders are written as literal text, and this class never substitutes
 * them.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * PUSH模板实现类
 */
public class JCPushTemplate {

    public static final String TAG = "JCPushTemplate";

    /**
     * Last successfully built JSON text. Each successful init replaces it completely rather than
     * merging with earlier keys.
     */
    public String mData;

    public String getData() {
        return mData;
    }

    /**
     * The type picks the key prefix and the set of keys. A type matching none of the three
     * constants leaves the object empty, so mData becomes "{}". callId is spliced into the
     * payload's "to" value as-is, with no JSON quoting.
     */
    public void initWithCall(@PushManufacturer int type, String callId, String pushId, String offlineCall, String pushMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (type == XIAOMI) {
                jsonObject.put("Notify.MiPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\",\"to\":\"" + callId + "\",\"resend\":\"${ResendIndex}\"}");
                // The expiration is 14 × 24 × 3600 = 1,209,600 seconds, stored as a string. The
                // same value is used in every branch of both builders.
                jsonObject.put("Notify.MiPush.Invite.Expiration", String.valueOf(14 * 24 * 3600));
                jsonObject.put("Notify.MiPush.Invite.Title", "${Caller}");
                // With org.json, putting a null value removes the key instead of storing it, so a
                // null pushId leaves out the Description key entirely.
                jsonObject.put("Notify.MiPush.Invite.Description", pushId);
                jsonObject.put("Notify.MiPush.Invite.PassThrough", offlineCall);
                jsonObject.put("Notify.MiPush.Invite.ResendCount", "5");
                jsonObject.put("Notify.MiPush.Invite.ResendTimeout", "10");
            } else if (type == HUAWEI) {
                jsonObject.put("Notify.HMSPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\",\"to\":\"" + callId + "\",\"resend\":\"${ResendIndex}\"}");
                jsonObject.put("Notify.HMSPush.Invite.Expiration", String.valueOf(14 * 24 * 3600));
                // TextUtils.isEmpty is true for both null and "", and either one falls back to an
                // empty JSON object string.
                jsonObject.put("Notify.HMSPush.Invite.AndroidMessage", TextUtils.isEmpty(pushMsg) ? "{}" : pushMsg);
                jsonObject.put("Notify.HMSPush.Invite.PassThrough", offlineCall);
                jsonObject.put("Notify.HMSPush.Invite.Priority", "0");
                jsonObject.put("Notify.HMSPush.Invite.CacheMode", "1");
                jsonObject.put("Notify.HMSPush.Invite.MsgType", "-1");
                jsonObject.put("Notify.HMSPush.Invite.UserType", "0");
                // Only an offlineCall equal to exactly "1" gives 5 resends. TextUtils.equals
                // handles null, so null or any other value gives "0".
                jsonObject.put("Notify.HMSPush.Invite.ResendCount", TextUtils.equals(offlineCall, "1") ? "5" : "0");
                jsonObject.put("Notify.HMSPush.Invite.ResendTimeout", "10");
            } else if (type == GCM) {
                jsonObject.put("Notify.GCM.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\",\"to\":\"" + callId + "\",\"resend\":\"${ResendIndex}\"}");
                jsonObject.put("Notify.GCM.Invite.Expiration", String.valueOf(14 * 24 * 3600));
                jsonObject.put("Notify.GCM.Invite.ResendCount", "10");
                jsonObject.put("Notify.GCM.Invite.ResendTimeout", "10");
            }
        } catch (Exception e) {
            // Returning here skips the assignment below, so a failed build never leaves
            // half-filled data in mData.
            e.printStackTrace();
            JCLog.error(TAG, "Failed to generate call parameters");
            return;
        }
        mData = jsonObject.toString();
    }

    /**
     * Stores only the GCM sender and registration ids. The call-invite keys are built separately
     * by initWithCall.
     */
    public void initWithGCM(String senderId, String registrationId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Notify.GCM.SenderId", senderId);
            jsonObject.put("Notify.GCM.RegId", registrationId);
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "Generate GCM push failed");
            return;
        }
        mData = jsonObject.toString();
    }

    /**
     * Same pattern as initWithGCM, with HMSPush key names, and the registration id goes under
     * "Token".
     */
    public void initWithHmsPush(String appId, String registrationId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Notify.HMSPush.AppId", appId);
            jsonObject.put("Notify.HMSPush.Token", registrationId);
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "Generate Huawei push failure");
            return;
        }
        mData = jsonObject.toString();
    }

    public void initWithMiPush(String appId, String registrationId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Notify.MiPush.AppId", appId);
            jsonObject.put("Notify.MiPush.RegId", registrationId);
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "Generated mi push failed");
            return;
        }
        mData = jsonObject.toString();
    }

    /**
     * currentTime becomes part of every key, so each call gets its own key set. For example, "123"
     * gives "Notify.MiPush.Message.Info.123.Title". pushTitleData is read only in the HUAWEI
     * branch.
     */
    public void initWithText(@PushManufacturer int type, String userId, String currentTime, String textData, String pushId, String pushTitleData) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (type == XIAOMI) {
                jsonObject.put("Notify.MiPush.Message.Info." + currentTime + ".Title", "${Sender}");
                jsonObject.put("Notify.MiPush.Message.Info." + currentTime + ".Description", TextUtils.isEmpty(textData) ? "${Text}" : textData);
                // JSONObject.quote escapes textData and adds the surrounding quotes, so only the
                // fallback needs hand-written quotes around ${Text}. In this branch userId is
                // quoted the same way.
                jsonObject.put("Notify.MiPush.Message.Info." + currentTime + ".Payload", "{\"sender\": \"${Sender}\",\"text\":" + (!TextUtils.isEmpty(textData) ? JSONObject.quote(textData) : "\"${Text}\"") + ",\"to\":" + JSONObject.quote(userId) + "}");
                jsonObject.put("Notify.MiPush.Message.Info." + currentTime + ".Expiration", String.valueOf(14 * 24 * 3600));
                jsonObject.put("Notify.MiPush.Message.Info." + currentTime + ".PassThrough", pushId);
            } else if (type == HUAWEI) {
                // textData is quoted as in the MiPush branch, but userId is placed between literal
                // quotes without escaping.
                jsonObject.put("Notify.HMSPush.Message.Info." + currentTime + ".Payload", "{\"sender\":\"${Sender}\",\"text\":" + (!TextUtils.isEmpty(textData) ? JSONObject.quote(textData) : "\"${Text}\"") + ",\"to\":\"" + userId + "\"}");
                jsonObject.put("Notify.HMSPush.Message.Info." + currentTime + ".Expiration", String.valueOf(14 * 24 * 3600));
                jsonObject.put("Notify.HMSPush.Message.Info." + currentTime + ".AndroidMessage", TextUtils.isEmpty(pushTitleData) ? "{}" : pushTitleData);
                jsonObject.put("Notify.HMSPush.Message.Info." + currentTime + ".PassThrough", pushId);
            } else if (type == GCM) {
                // GCM always uses the ${Text} placeholder and ignores textData. Below, PassThrough
                // is fixed at "1" rather than taken from pushId.
                jsonObject.put("Notify.GCM.Message.Info." + currentTime + ".Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"to\":\"" + userId + "\",\"resend\":\"${ResendIndex}\"}");
                jsonObject.put("Notify.GCM.Message.Info." + currentTime + ".Expiration", String.valueOf(14 * 24 * 3600));
                jsonObject.put("Notify.GCM.Message.Info." + currentTime + ".ResendCount", "5");
                jsonObject.put("Notify.GCM.Message.Info." + currentTime + ".ResendTimeout", "20");
                jsonObject.put("Notify.GCM.Message.Info." + currentTime + ".PassThrough", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "Failed to generate call parameters");
            return;
        }
        mData = jsonObject.toString();
    }

    /**
     * The IntDef annotation is only a lint check with source retention, so any int can still reach
     * the builders at runtime. That is why each builder tests the type with an if/else chain.
     */
    @IntDef({XIAOMI, HUAWEI, GCM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushManufacturer {
    }

    public static final int XIAOMI = 0;
    public static final int HUAWEI = 1;
    public static final int GCM = 2;

}
