/*
 * Stand-in for Unity Ads 3, an ad service that no registry serves: no network. A loaded placement is
 * reported ready to the listener from the main thread.
 */
package com.unity3d.ads;

import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState {}

    public enum UnityAdsError {}

    private static IUnityAdsListener listener;

    public static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }
}
