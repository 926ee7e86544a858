/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
 * Only what the app calls; no ad ever loads or shows.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Never called here, since no ad loads.
     */
    public void onAdLoaded() {
    }
}
