/*
 * Application class that prepares shared state before any screen runs. The native library is
 * loaded in a static block so that StringADMobCode can be called from onCreate. Its result is
 * split on "::" into seven ad unit values stored in EUGeneralHelper static fields. FastSave is
 * initialized before the install-source flag is saved, because activities read that flag to decide
 * whether banners load. An app-open analytics event is logged first, and the AppOpenManager is
 * created last.
 */
package com.zenratia.typingchallenge;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseInitializeApp extends MultiDexApplication {
    AppOpenManager app_open_ad_manager;

    private static FireBaseInitializeApp fire_base_app;

    FirebaseAnalytics mFirebaseAnalytics;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OpenApp");
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "App Open");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);

        FastSave.init(getApplicationContext());

        // The native string must have at least seven "::"-separated parts. With fewer, the
        // indexing below throws and the rest of onCreate does not run.
        String[] ad_ad_id_split = StringADMobCode().split("::");
        EUGeneralHelper.ad_mob_pub_id = ad_ad_id_split[0];
        EUGeneralHelper.ad_mob_app_id = ad_ad_id_split[1];
        EUGeneralHelper.ad_mob_banner_ad_id = ad_ad_id_split[2];
        EUGeneralHelper.ad_mob_banner_rectangle_ad_id = ad_ad_id_split[3];
        EUGeneralHelper.ad_mob_interstitial_ad_id = ad_ad_id_split[4];
        EUGeneralHelper.ad_mob_native_ad_id = ad_ad_id_split[5];
        EUGeneralHelper.ad_mob_open_ads_ad_id = ad_ad_id_split[6];

        // If the installer lookup throws anything, the flag is saved as true, which still lets
        // banners load.
        try {
            boolean isFromPlayStore = isInstalledViaGooglePlay(this.getApplicationContext());
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", isFromPlayStore);
        } catch (Exception e) {
            e.printStackTrace();
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        }

        app_open_ad_manager = new AppOpenManager(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns true for any of the six installer names checked in isInstalledVia, not just one
     * store.
     */
    public static boolean isInstalledViaGooglePlay(Context ctx) {
        return isInstalledVia(ctx);
    }

    /**
     * Does a case-insensitive match against six fixed installer package names. A null installer
     * gives false, and so does the empty string returned when the lookup fails, since it matches
     * none of them.
     */
    public static boolean isInstalledVia(Context ctx)  {
        final String installerPackageName = getInstallerPackageName(ctx);
        if (installerPackageName == null)
            return false;

        return installerPackageName.equalsIgnoreCase(google_play_store_package) || installerPackageName.equalsIgnoreCase(samsung_store_package) || installerPackageName.equalsIgnoreCase(amazon_store_package) || installerPackageName.equalsIgnoreCase(xiaomi_store_package) || installerPackageName.equalsIgnoreCase(oppo_store_package) || installerPackageName.equalsIgnoreCase(vivo_store_package);
    }

    private static String google_play_store_package = "com.android.vending";
    private static String samsung_store_package = "com.sec.android.app.samsungapps";
    private static String amazon_store_package = "com.amazon.venezia";
    private static String xiaomi_store_package = "com.xiaomi.market";
    private static String oppo_store_package = "com.oppo.market";
    private static String vivo_store_package = "com.vivo.appstore";

    /**
     * On API 30 and later the installer comes from InstallSourceInfo. When that is null, or on
     * older versions, the older PackageManager call is used. A package that cannot be found yields
     * an empty string rather than null.
     */
    private static String getInstallerPackageName(Context ctx) {
        try {
            String PackageName = ctx.getPackageName();
            PackageManager PM = ctx.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = PM.getInstallSourceInfo(PackageName);
                if (installSourceInfo != null) {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            return PM.getInstallerPackageName(PackageName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public native String StringADMobCode();
}
