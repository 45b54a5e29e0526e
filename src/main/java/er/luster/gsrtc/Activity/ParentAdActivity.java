/*
 * Base for screens that show a full-screen interstitial ad: one is requested in onCreate, and once
 * it loads it is shown only if the subclass's shouldShowAd returns true and onStop has not run
 * since the last onResume. A failed load requests a new ad at once.
 */
package er.luster.gsrtc.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import er.luster.gsrtc.R;

public abstract class ParentAdActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * Starts true, so an ad that loads before the first onResume can still show; onStop clears it
     * and onResume sets it again.
     */
    boolean foreground = true;

    public abstract boolean shouldShowAd();

    public void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = (new AdRequest.Builder()).build();
        this.interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (ParentAdActivity.this.shouldShowAd()) {
                    ParentAdActivity.this.showInterstitialAd();
                }

            }

            // Each failure issues a new request straight away, with no delay and no limit on
            // attempts.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (ParentAdActivity.this.interstitialAd != null) {
                    AdRequest adRequest = (new AdRequest.Builder()).build();
                    ParentAdActivity.this.interstitialAd.loadAd(adRequest);
                }

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Shows the ad only when all three hold: the screen is in the foreground, an ad object exists
     * and it has finished loading.
     */
    public void showInterstitialAd() {
        if (this.foreground && this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.foreground = true;
    }

    @Override
    protected void onStop() {
        this.foreground = false;
        super.onStop();
    }
}
