/*
 * Stand-in for the AdColony SDK's ad request options (see AdColony): with no ad server they change
 * nothing.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
