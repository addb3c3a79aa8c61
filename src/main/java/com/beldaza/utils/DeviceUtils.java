/*
 * Gives the device model and the Android release string from android.os.Build.
 */
package com.beldaza.utils;

import android.os.Build;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
