/*
 * Each check compares the running API level with a platform constant, so it is true on that
 * release and every later one. On Android 9, for example, hasP and all three older checks are
 * true.
 */
package com.zenrimex.cloud;

import android.os.Build;

/**
 * Whether the device runs at least a given Android version.
 */
public class AndroidSdkUtils {

    public static boolean hasJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
