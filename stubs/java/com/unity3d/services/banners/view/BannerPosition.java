/*
 * Stand-in for Unity Ads 3's banner positions (see UnityBanners).
 */
package com.unity3d.services.banners.view;

public enum BannerPosition { BOTTOM_CENTER }
