/*
 * Stand-in for Unity Ads 3 banners, an ad service that no registry serves: no network. There is one
 * banner at a time, a plain placeholder View, handed to the banner listener from the main thread
 * once loaded; destroy() takes it off the screen, and a destroyed banner is not handed on.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {

    private static IUnityBannerListener listener;
    private static TextView banner;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
        if (banner == null) {
            banner = new TextView(activity);
            banner.setText("Banner");
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.LTGRAY);
            banner.setTextColor(Color.BLACK);
            banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        }
        TextView view = banner;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && banner == view) {
                listener.onUnityBannerLoaded(placementId, view);
            }
        });
    }

    public static void destroy() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
