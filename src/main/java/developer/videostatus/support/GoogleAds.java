/*
 * Shows an interstitial ad on every sixth call to caclulateIntersialAds, counting from a stored
 * value of zero. The call counter is kept in Preferance, so the count carries over between
 * GoogleAds instances. The ad loads asynchronously and is shown from its load callback.
 */
package developer.videostatus.support;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAds {

    Context context;

    public GoogleAds(Context context) {
        this.context = context;
    }

    InterstitialAd interstitial;

    /**
     * Static, but each call overwrites it with the value read from Preferance, so the stored value
     * is what counts.
     */
    static int count = 0;
    static int threshold = 5;

    public void caclulateIntersialAds() {

        count = Preferance.getAdsClickCount(context);
        // Trace from 0: the stored count moves 0→1→…→5 over five calls, and the sixth call sees 5,
        // resets it to 0 and loads an ad.
        if (count == threshold) {
            count = 0;
            Preferance.saveAdsClickCount(context, count);
            intersial();
        } else {
            count++;
            Preferance.saveAdsClickCount(context, count);
        }
    }

    /**
     * Builds a new InterstitialAd on every call, replacing the previous one held in interstitial.
     */
    public void intersial() {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    /**
     * Depends on intersial() having run first, since interstitial is only assigned there; an ad
     * that has not finished loading is not shown.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


}
