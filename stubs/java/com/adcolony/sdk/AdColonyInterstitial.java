/*
 * Stand-in for the AdColony SDK's interstitial (see AdColony): it never expires and show() opens
 * nothing.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {

    public boolean isExpired() {
        return false;
    }

    public boolean show() {
        return true;
    }
}
