/*
 * Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which no registry serves
 * here. No ad service is reached; it keeps only what GridViewActivity calls, so the app can run.
 */
package com.google.android.gms.ads;

/** Told when a full-screen ad is shown, closed, or fails to show. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
