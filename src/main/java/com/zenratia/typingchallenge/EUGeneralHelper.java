package com.zenratia.typingchallenge;

/**
 * Ad settings shared by every screen. The ids are split from the native string when the app
 * starts; is_show_open_ad is lowered while an interstitial is on screen, so no app-open ad covers
 * it.
 */
public class EUGeneralHelper {
    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_banner_rectangle_ad_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_open_ads_ad_id = "";

    public static boolean is_show_open_ad = true;
}
