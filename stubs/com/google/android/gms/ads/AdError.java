/*
 * Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which no registry serves
 * here. No ad service is reached; it keeps only what GridViewActivity calls, so the app can run.
 */
package com.google.android.gms.ads;

/** Why an ad could not be loaded or shown. */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
