package ad.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Joins and splits the tracker lists a RewardBean keeps as one string, and writes request forms.
 */
public final class ListUtil {

    /**
     * Joins the items with the separator; null or empty gives "".
     */
    public static String join(List<String> items, char separator) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        return TextUtils.join(String.valueOf(separator), items);
    }

    /**
     * Splits a string that join() made with ','; null when there is nothing in it.
     */
    public static List<String> parseTrackers(String trackers) {
        if (TextUtils.isEmpty(trackers)) {
            return null;
        }
        return new ArrayList<String>(Arrays.asList(trackers.split(",")));
    }

    /**
     * Writes the map as an application/x-www-form-urlencoded body: "k1=v1&k2=v2".
     */
    public static String toParamString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=')
                    .append(encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
