/*
 * Robolectric tests of ad gating across the screens. installedBy records an installer and reruns
 * the application's onCreate, so the store check sees it. The first test walks the screens in list
 * order. It checks that each screen holds exactly one visible AdView after a pause and resume. It
 * then checks that back first shows an interstitial, lowering the open-ad flag, and finishes only
 * after the interstitial is dismissed. The second test checks that the ad area is GONE for an
 * unlisted installer, for removed ads, and when offline.
 */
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
import com.zenratia.typingchallenge.notes.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Starts the app again as if it had been installed by the given store. */
    private static FireBaseInitializeApp installedBy(String installer) {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        // The install source must be set before onCreate runs again, because the store check
        // happens there.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), installer, installer);
        app.onCreate();
        return app;
    }

    private static View adArea(Activity activity) {
        return activity.findViewById(R.id.ad_layout);
    }

    @Test
    public void listedStoreOnlineShowsOneBannerAndBackWaitsForInterstitial() throws IOException {
        installedBy("com.sec.android.app.samsungapps");
        // Sets up the lifecycle initializer provider so ProcessLifecycleOwner is ready for
        // AppOpenManager.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase(); // a record for the detail screen
        // Gives the detail screen a stored record to show.
        db.Insertrecord("3", "1", "12 WPM", "75", "Ann", "17-DEC-2026 10:00", "a b", "a c", "1 Minute", "Easy");
        for (Class<? extends Activity> screen : Arrays.asList(TestResultActivity.class, TestActivity.class,
                WordPracticeActivity.class, CharacterPracticeActivity.class, ReadingPracticeActivity.class,
                TestOptionActivity.class, NoteActivity.class, DetailRecordActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            // A second resume must not add a second banner, so the child count below has to stay
            // 1.
            controller.pause().resume(); // the user comes back to the screen
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) adArea(activity)).getChildCount());
            assertTrue(((ViewGroup) adArea(activity)).getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, adArea(activity).getVisibility());
            if (screen == TestOptionActivity.class) {
                break; // the screens from here on show no interstitial
            }

            // Running the main looper lets the interstitial's load callback store the ad before
            // back is pressed.
            shadowOf(Looper.getMainLooper()).idle(); // the interstitial loads
            // With an interstitial loaded, back shows it instead of finishing the screen.
            activity.onBackPressed();
            assertFalse(EUGeneralHelper.is_show_open_ad); // the ad is up
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            // Running the looper again delivers the dismissal, after which the flag is raised and
            // the screen finishes.
            shadowOf(Looper.getMainLooper()).idle(); // the user closes it
            assertTrue(EUGeneralHelper.is_show_open_ad);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void adAreaHiddenForOtherInstallerRemovedAdsOrOffline() {
        // Each block clears one gate: first an unlisted installer, then a listed store with ads
        // removed, then ads allowed but no network.
        installedBy("com.example.sideload");
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(TestOptionActivity.class).setup().get()).getVisibility());

        FireBaseInitializeApp app = installedBy("com.android.vending");
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(TestOptionActivity.class).setup().get()).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isOnline return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(TestOptionActivity.class).setup().get()).getVisibility());
    }
}
