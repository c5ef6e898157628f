// Stand-in for the AdMob SDK, which is not served here: no ad server, nothing loads.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
