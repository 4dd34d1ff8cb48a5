/*
 * Reads the analytics license feature to decide whether the subscription is still active and what
 * numeric limits apply. Each call fetches the feature afresh from the license manager, and a
 * missing expiry attribute counts as never expiring, so isSubscriptionActive then returns true.
 */
package com.norderio.analytics.license;

import com.tridium.sys.license.LicenseUtil;

import javax.baja.license.Feature;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;

public class NAFFeatureUtil {
    public static boolean isSubscriptionActive() {
        return getExpiry() > Clock.millis();
    }

    public static long getExpiry() {
        String expiry = getLicenseFeature().get("subscriptionExp");
        return expiry == null ? Long.MAX_VALUE
                : LicenseUtil.parseDate(expiry, false);
    }

    private static Feature getLicenseFeature() {
        return Sys.getLicenseManager().getFeature("tridium", "analytics");
    }

    public static long getLimit(String attrib) {
        String strLimit = getLicenseFeature().get(attrib);
        long limit;
        // A missing, empty, "*" or "none" value means no limit (Long.MAX_VALUE); "500" gives 500,
        // and any other non-numeric text makes Long.parseLong throw NumberFormatException.
        if (strLimit != null && strLimit.length() > 0 && !strLimit.equals("*") && !strLimit.equalsIgnoreCase("none"))
            limit = Long.parseLong(strLimit);
        else
            limit = Long.MAX_VALUE;
        return limit;
    }

}
