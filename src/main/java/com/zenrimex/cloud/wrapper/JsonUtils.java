package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * String lists as JSON arrays, the way the message table keeps them.
 */
public class JsonUtils {

    /** The array's items as strings; null when json is empty or no JSON array. */
    public static List<String> jsonArrayToList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The list as a JSON array; null for null. */
    public static String listToJsonString(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }
}
