package com.zenratia.typingchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Starts the app again as if it had been installed by the given store. */
    private static FireBaseInitializeApp installedBy(String installer) {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), installer, installer);
        app.onCreate();
        return app;
    }

    private static View adArea(Activity activity) {
        return activity.findViewById(R.id.ad_layout);
    }

    @Test
    public void listedStoreOnlineShowsBannerAndBackWaitsForInterstitial() {
        installedBy("com.sec.android.app.samsungapps");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        TestResultActivity results = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        assertEquals(View.VISIBLE, adArea(results).getVisibility());
        assertTrue(((ViewGroup) adArea(results)).getChildAt(0) instanceof AdView);

        shadowOf(Looper.getMainLooper()).idle(); // the interstitial loads
        results.onBackPressed();
        assertFalse(EUGeneralHelper.is_show_open_ad); // the ad is up
        shadowOf(Looper.getMainLooper()).idle(); // the user closes it
        assertTrue(EUGeneralHelper.is_show_open_ad);
        assertTrue(results.isFinishing());
    }

    @Test
    public void adAreaHiddenForOtherInstallerRemovedAdsOrOffline() {
        installedBy("com.example.sideload");
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(TestOptionActivity.class).setup().get()).getVisibility());

        FireBaseInitializeApp app = installedBy("com.android.vending");
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(TestOptionActivity.class).setup().get()).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(TestOptionActivity.class).setup().get()).getVisibility());
    }
}
