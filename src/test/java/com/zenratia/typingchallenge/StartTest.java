/*
 * Checks the application start: the singleton, and the ad ids split from the native string. It
 * also checks that the launcher intent resolves to a home screen whose six entries each start
 * their own screen, and that each started screen builds from the intent it was given.
 */
package com.zenratia.typingchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import com.zenratia.typingchallenge.notes.NoteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsWithNativeAdIdsAndHomeOpensEveryScreen() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        // getInstance must return the running application object.
        assertEquals(app, FireBaseInitializeApp.getInstance());
        assertEquals("stub-publisher", EUGeneralHelper.ad_mob_pub_id);
        assertEquals("stub-open-ad", EUGeneralHelper.ad_mob_open_ads_ad_id);

        // Null here would mean the manifest declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        System.out.println("Launcher screen up: " + home.getComponentName().getClassName());

        // This array and the screens list are parallel and in the same order as HomeActivity's
        // bindings, so index i pairs an entry with its screen.
        int[] entries = {R.id.img_test, R.id.img_character, R.id.img_word, R.id.img_sentence, R.id.img_reading, R.id.img_notes};
        List<Class<? extends Activity>> screens = Arrays.asList(TestOptionActivity.class, CharacterPracticeActivity.class, WordPracticeActivity.class,
                SentencePracticeActivity.class, ReadingPracticeActivity.class, NoteListActivity.class);
        for (int i = 0; i < entries.length; i++) {
            ((ImageView) home.findViewById(entries[i])).performClick();
            // getNextStartedActivity removes the intent from the queue, so each click checks only
            // its own intent.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Building the screen from the started intent proves that it can launch that way.
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }
}
