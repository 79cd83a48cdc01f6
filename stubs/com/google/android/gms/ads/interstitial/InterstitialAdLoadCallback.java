/*
 * Stand-in for Google's Mobile Ads SDK (com.google.android.gms.ads), which no registry serves
 * here. No ad service is reached; it keeps only what GridViewActivity calls, so the app can run.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Told the result of InterstitialAd.load. */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
