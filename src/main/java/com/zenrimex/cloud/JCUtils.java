package com.zenrimex.cloud;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File, date and JSON helpers.
 */
public class JCUtils {

    /** Formats date by pattern in locale, or in the default locale when it is null. */
    public static String formatDate(Date date, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale).format(date);
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] getBytes(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file read as UTF-8 text, or null when it cannot be read. */
    public static String getString(String path) {
        byte[] bytes = getBytes(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The last part of the path, e.g. "a.jpg" for "/x/a.jpg". */
    public static String getFileNameWithSuffix(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The SDK's folder in the app's files, ending with a separator. */
    public static String getSdkInfoDir(Context context) {
        return new File(context.getFilesDir(), "cloud").getAbsolutePath() + File.separator;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * A JSON object as a map, nested objects as maps and arrays as lists; null when json is empty
     * or no JSON object.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> jsonToMap2(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (Map<String, Object>) toJava(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The map as a JSON object, nested maps and collections included; null for null. */
    public static String mapToJson(Map map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
