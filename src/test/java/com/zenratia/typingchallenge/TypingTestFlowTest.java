/*
 * Robolectric tests of the typing test flow. The setup screen checks its name, time and level
 * before starting, and the timed test scores words and saves a record when time runs out. Leaving
 * early saves nothing, and the speed formula is checked directly. The results list shows the
 * stored records, and the detail screen shows, shares and deletes one. Each test creates the
 * database first, so getRecords works.
 */
package com.zenratia.typingchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TypingTestFlowTest {
    DataBaseHelper db;

    @Before
    public void openDatabase() throws IOException {
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
    }

    /**
     * Opens a choice dialog through its opener view, then taps an option in the most recently
     * shown dialog.
     */
    private static void choose(int opener, int choice, Activity activity) {
        activity.findViewById(opener).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setupRefusesEmptyNameAndStartUntilAllChosen() {
        TestActivity setup = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The name dialog opens as soon as the setup screen is created.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.entername);
        // Saving an empty name sets an error on the field and keeps the dialog open.
        nameDialog.findViewById(R.id.save).performClick();
        assertEquals("Invalid Value", name.getError().toString());

        // Start is refused with a toast until the name, time and level are all set.
        setup.findViewById(R.id.lin_strattest).performClick();
        assertEquals("Please select inputs", ShadowToast.getTextOfLatestToast());

        name.setText("Ann");
        nameDialog.findViewById(R.id.save).performClick();
        // With only the name and time set, start is still refused.
        choose(R.id.lin_settime, R.id.min5, setup);
        setup.findViewById(R.id.lin_strattest).performClick();
        assertEquals("Please select inputs", ShadowToast.getTextOfLatestToast());
        choose(R.id.lin_level, R.id.hard, setup);
        setup.findViewById(R.id.lin_strattest).performClick();

        Intent started = shadowOf(setup).getNextStartedActivity();
        assertEquals(StartTestActivity.class.getName(), started.getComponent().getClassName());
        // The name is kept in a static field, and time and level go to the TypingSpeedTest
        // preferences.
        assertEquals("Ann", TestActivity.userName);
        assertEquals("5 Minutes", setup.getSharedPreferences("TypingSpeedTest", Context.MODE_PRIVATE).getString("rox_test_time", ""));
        assertEquals("Hard", setup.getSharedPreferences("TypingSpeedTest", Context.MODE_PRIVATE).getString("rox_test_type", ""));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void typedWordsAreScoredAndTheRecordIsSavedAtTimeOut() {
        // Set first because the test screen reads this static name from TestActivity.
        TestActivity.userName = "Ann";
        StartTestActivity test = Robolectric.buildActivity(StartTestActivity.class).setup().get();
        // With no saved time the clock starts at one minute, and the level defaults to Easy, as
        // the record below shows.
        assertEquals("01:00", text(test, R.id.time));
        String[] words = text(test, R.id.tvParagraph).split("\\s+");
        EditText input = test.findViewById(R.id.etUserInput);
        input.setText(words[0] + " ");
        // Text without a trailing space is not scored; the next change commits "qqq" as a wrong
        // word.
        input.setText("qqq");
        input.setText("qqq ");
        assertEquals(words[0] + " qqq ", text(test, R.id.tvEnteredString));

        // Running past the one-minute clock triggers the timeout, which saves the record and opens
        // the results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Cursor record = db.getRecords();
        assertEquals(1, record.getCount());
        record.moveToFirst();
        assertEquals("1", record.getString(1));
        assertEquals("1", record.getString(2));
        assertTrue(record.getString(3).matches("\\d+ WPM"));
        // The record holds 1 right and 1 wrong, so accuracy is 1*100/2 = 50.
        assertEquals("50", record.getString(4));
        assertEquals("Ann", record.getString(5));
        // The original string holds the two shown words, each followed by a space.
        assertEquals(words[0] + " " + words[1] + " ", record.getString(7));
        assertEquals("1 Minute", record.getString(9));
        assertEquals("Easy", record.getString(10));
        record.close();
        assertEquals(TestResultActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheTestStopsItsClockAndSavesNothing() {
        ActivityController<StartTestActivity> controller = Robolectric.buildActivity(StartTestActivity.class).setup();
        controller.get().findViewById(R.id.rl_back).performClick();
        // Back and destroy must stop the timer, so no record is saved and no results screen opens
        // after 61 s.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Cursor records = db.getRecords();
        assertEquals(0, records.getCount());
        records.close();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void speedIsWordsPerMinuteWithinTheSameMinute() {
        StartTestActivity test = Robolectric.buildActivity(StartTestActivity.class).setup().get();
        test.hourofdayStart = test.hourofdayEnd = 10;
        test.minuteStart = test.minuteEnd = 5;
        // Within the same hour and minute, 30 s pass, so 10 words give 10*60/30 = 20 WPM.
        test.secondStart = 10;
        test.secondEnd = 40;
        assertEquals(20, test.getWPM(10));
        // Moving the end into the next minute pins the result at 0 for these values.
        test.minuteEnd = 6;
        assertEquals(0, test.getWPM(10));
    }

    @Test
    public void resultsShowNoHistoryThenARowPerRecord() {
        TestResultActivity empty = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        // An empty table shows the no-history text and hides the list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_nohistory).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());

        db.Insertrecord("3", "1", "12 WPM", "75", "Ann", "17-DEC-2026 10:00", "a b c d ", "a b c x ", "2 Minutes", "Medium");
        TestResultActivity results = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        assertEquals(View.GONE, results.findViewById(R.id.txt_nohistory).getVisibility());
        ListView list = results.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // The stored "2 Minutes" is shown in the row as "2 Min".
        assertEquals("2 Min", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("Medium", ((TextView) row.findViewById(R.id.txt_level)).getText().toString());
    }

    @Test
    public void detailShowsSharesAndDeletesTheRecord() {
        db.Insertrecord("3", "1", "12 WPM", "75", "Ann", "17-DEC-2026 10:00", "a b c d ", "a b c x ", "1 Minute", "Hard");
        TestResultActivity results = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        ListView list = results.findViewById(R.id.list);
        // The row click starts the detail screen, and that intent is used to build it.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(results).getNextStartedActivity();
        DetailRecordActivity detail = Robolectric.buildActivity(DetailRecordActivity.class, opened).setup().get();
        assertEquals("Ann", text(detail, R.id.txt_name));
        assertEquals("75% Accuracy", text(detail, R.id.accuracy));
        // These show the right and wrong counts stored as "3" and "1".
        assertEquals("3", text(detail, R.id.rwords));
        assertEquals("1", text(detail, R.id.wwords));
        assertEquals("a b c d ", text(detail, R.id.originalData));
        assertEquals("a b c x ", text(detail, R.id.enteredData));
        assertEquals("1 Min", text(detail, R.id.txt_time));
        assertEquals("Hard", text(detail, R.id.txt_level));

        detail.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser that wraps an ACTION_SEND intent carrying the record's
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Accuracy : 75% Accuracy"));

        detail.findViewById(R.id.img_delete).performClick();
        // Delete asks for confirmation first; yes removes the row and returns to the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Cursor left = db.getRecords();
        assertFalse(left.moveToFirst());
        left.close();
        assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
