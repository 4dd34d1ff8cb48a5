package com.norderio.videoHx.ui;

import com.tridium.videoDriver.ui.alarm.AlarmConsoleExt;

/**
 * This class was created to allow access to a protected static method without having to rewrite methods
 */
class HxAlarmConsoleExt extends AlarmConsoleExt {

    /**
     * Lets this package call the protected static lookup in the parent class.
     */
    public static String getLocalizedMessage2(String key) {
        return getLocalizedMessage(key);
    }
}
