/*
 * Groups the public static string IDs for the app and for each ad slot (splash, banner,
 * interstitial, app wall, native, feeds, grid app wall), so other code refers to one shared name
 * rather than repeating literals.
 */
package com.allen.gesture_lockpsd_demo.ad;

public class Constants {
    public  static final String APPId = "YOUR_APP_ID";    //替换为自己的APPId
    //四个广告的ID
    public  static final String SplashPosId = "YOUR_SPLASH_POS_ID";
    public  static final String BannerPosId = "YOUR_BANNER_POS_ID";
    public  static final String InterteristalPosId = "YOUR_INTERSTITIAL_POS_ID";
    public  static final String APPWallPosId = "YOUR_APP_WALL_POS_ID";

    public static final String GDTNativeAdPosId = "YOUR_NATIVE_AD_POS_ID";
    //原生模版广告
    public static final String FeedsPosId = "YOUR_FEEDS_POS_ID";
    public static final String GridAppWallPosId = "YOUR_GRID_APP_WALL_POS_ID";
}
