/*
 * Computes MD5 hex digests, and builds a request signature from the salt and a fixed set of map
 * keys.
 */
package ad.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AdSettings;

import java.security.MessageDigest;
import java.util.Map;

public final class SignUtil {
    
    @NonNull
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on it.
            byte[] mds = messageDigest.digest(str.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte md : mds) {
                // Masking with 0xFF stops sign extension, and one-digit values are padded. Byte -1
                // gives "ff", and byte 10 gives "a", written as "0a". The result is 32 lowercase
                // hex characters.
                String hex = Integer.toHexString(md & 0xFF);
                if (hex.length() == 1) builder.append("0");
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.logDebugIfEnabled(String.format("md5 method caused exception, info: %s",
                    e.toString()));
            return "";
        }
    }

    // The sign is the MD5 of a salt followed by the request's key/value pairs in a fixed order.
    public static String getRequestSign(Map<String, Object> map) {
        StringBuffer buffer = new StringBuffer();

        if (map != null) {
            buffer.append("SIGN_SALT_PLACEHOLDER");
            // Keys are appended in alphabetical order, each name before its value.
            buffer.append("appid");
            buffer.append(map.get("appid"));
            buffer.append("data");
            // "data" is read with toString(), so a missing data key throws NullPointerException to
            // the caller. Any other missing key appends the text "null".
            buffer.append(map.get("data").toString());
            buffer.append("posid");
            buffer.append(map.get("posid"));
            buffer.append("search_id");
            buffer.append(map.get("search_id"));
            buffer.append("service");
            buffer.append(map.get("service"));
            buffer.append("sv");
            buffer.append(map.get("sv"));
            buffer.append("tms");
            buffer.append(map.get("tms"));
            buffer.append("track_id");
            buffer.append(map.get("track_id"));
        } else {
            Logger.reportLog(String.format("get request sign failed"), 20007,
                    AdSettings.getInstance().getStartTime(), 2);
        }
        // With a null map the buffer stays empty, and md5 returns "" for empty input.
        return md5(buffer.toString());
    }
}
