// Stand-in for the AdMob SDK, which is not served here: no ad server, nothing loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private AdLoader() {}

    /** Nothing is fetched; no listener is ever called. */
    public void loadAds(AdRequest request, int count) {}

    public static final class Builder {
        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) { return this; }

        public Builder withAdListener(AdListener listener) { return this; }

        public AdLoader build() { return new AdLoader(); }
    }
}
