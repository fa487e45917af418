/*
 * Stand-in for the AdColony SDK, an ad service that no registry serves: no network. configure()
 * remembers its zones; a request for a configured zone is filled at once with an interstitial whose
 * show() opens nothing, a request for any other zone is not filled.
 */
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static final Set<String> zones = new HashSet<>();

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (zones.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial());
        } else {
            listener.onRequestNotFilled(new AdColonyZone());
        }
        return true;
    }
}
