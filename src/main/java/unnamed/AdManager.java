package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads a banner ad into the AdView of a screen.
 */
public class AdManager {
    private final AdView adView;

    public AdManager(Context context, AdView adView) {
        this.adView = adView;
    }

    public void loadAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
