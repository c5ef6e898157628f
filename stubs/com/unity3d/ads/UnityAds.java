// Stand-in for the Unity Ads SDK, which is not served here: no ad is ever ready, nothing shows.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private UnityAds() {}

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR, SHOW_ERROR }

    public static void initialize(Activity activity, String gameId, boolean testMode) {}

    /** Listeners are accepted but never called. */
    public static void addListener(IUnityAdsListener listener) {}

    public static void removeListener(IUnityAdsListener listener) {}

    public static boolean isReady(String placementId) { return false; }

    public static void show(Activity activity, String placementId) {}
}
