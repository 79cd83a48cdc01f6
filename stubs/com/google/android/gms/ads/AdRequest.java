/*
 * Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which no registry serves
 * here. No ad service is reached; it keeps only what GridViewActivity calls, so the app can run.
 */
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing, as no ad service is asked. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
