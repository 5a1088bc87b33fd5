/*
 * Reads a system property by reflection on the hidden SystemProperties class, and getRomType
 * combines that value with the manufacturer string. Nothing is cached, so each call repeats the
 * reflective lookup.
 */
package com.dm.sdk.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the device runs EMUI, from its build property or, failing that, the manufacturer.
 */
public final class RomDetector {

    public enum RomType {
        EMUI, OTHER
    }

    public static RomType getRomType() {
        if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return RomType.EMUI;
        }
        return RomType.OTHER;
    }

    private static String getProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
