/*
 * Robolectric tests of the practice screens, which are driven by setting the input text. The tests
 * check scoring, the coloured marks on wrong entries, how each screen moves through its text,
 * Hindi selection through shared preferences, and the reading screen's grouped display, speed,
 * reset and single clock.
 */
package com.zenratia.typingchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The start offsets of the coloured spans in a view's text. */
    private static int[] markedAt(Activity activity, int id) {
        Spanned typed = (Spanned) ((TextView) activity.findViewById(id)).getText();
        ForegroundColorSpan[] spans = typed.getSpans(0, typed.length(), ForegroundColorSpan.class);
        int[] starts = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            starts[i] = typed.getSpanStart(spans[i]);
        }
        return starts;
    }

    @Test
    public void characterPracticeScoresMarksAndGoesOnPastTheFirstRow() {
        CharacterPracticeActivity practice = Robolectric.buildActivity(CharacterPracticeActivity.class).setup().get();
        EditText input = practice.findViewById(R.id.etUserInput);
        String first = text(practice, R.id.tvParagraph);
        // On character practice each change is an attempt. The shown character counts right and
        // "9" counts wrong, so accuracy is 1*100/2 = 50.
        input.setText(first);
        input.setText("9");
        assertEquals("1", text(practice, R.id.tvRightCharacterCount));
        assertEquals("1", text(practice, R.id.tvWrongCharacterCount));
        assertEquals(50, practice.accuracyCounter);
        assertEquals(first + " 9 ", text(practice, R.id.tvEnteredString));
        // The shown character is one character long, so "9" starts at offset 2 after it and a
        // space.
        assertEquals(2, markedAt(practice, R.id.tvEnteredString)[0]);

        // Eighteen more right attempts give 1+18 = 19 right. Twenty tokens are used up in total,
        // so token index 20 is shown next.
        for (int attempt = 2; attempt < 20; attempt++) {
            input.setText(text(practice, R.id.tvParagraph));
        }
        assertEquals("19", text(practice, R.id.tvRightCharacterCount));
        assertEquals(practice.paraContent.split("\\s+")[20], text(practice, R.id.tvParagraph));

        String entered = text(practice, R.id.tvEnteredString);
        // A lone space changes neither the shown character nor the entered text.
        input.setText(" "); // a lone space is no attempt
        assertEquals(practice.paraContent.split("\\s+")[20], text(practice, R.id.tvParagraph));
        assertEquals(entered, text(practice, R.id.tvEnteredString));
    }

    /** Types the shown word right, then a wrong word, on word or sentence practice. */
    private static void typeRightThenWrong(Activity practice, String rightWord) {
        EditText input = practice.findViewById(R.id.etUserInput);
        input.setText(rightWord + " ");
        // Without a trailing space the word is not scored; only the following change, which ends
        // in a space, commits "zz".
        input.setText("zz");
        input.setText("zz ");
        assertEquals("1", text(practice, R.id.tvRightCharacterCount));
        assertEquals("1", text(practice, R.id.tvWrongCharacterCount));
        assertEquals("50% Accuracy", text(practice, R.id.tvShowAccuracy));
        assertEquals(rightWord + " zz ", text(practice, R.id.tvEnteredString));
        int[] marked = markedAt(practice, R.id.tvEnteredString);
        assertEquals(1, marked.length);
        // The wrong mark starts after the right word and its space; for a three-letter word that
        // is offset 4.
        assertEquals(rightWord.length() + 1, marked[0]);
    }

    @Test
    public void wordPracticeScoresAndMarksTheWrongWord() {
        WordPracticeActivity practice = Robolectric.buildActivity(WordPracticeActivity.class).setup().get();
        typeRightThenWrong(practice, text(practice, R.id.tvParagraph));
    }

    @Test
    public void sentencePracticeReadsHindiRowsWithTheHindiChoice() {
        // commit writes the preference synchronously, so the screen reads language_choice 1 when
        // it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE)
                .edit().putInt("language_choice", 1).commit();
        SentencePracticeActivity practice = Robolectric.buildActivity(SentencePracticeActivity.class).setup().get();
        String paragraph = text(practice, R.id.tvParagraph);
        // The Hindi sentence rows may hold commas as well as Devanagari letters and spaces.
        assertTrue(paragraph.matches("[\\u0900-\\u097F ,]+"));
        typeRightThenWrong(practice, paragraph.split("\\s+")[0]);
        // The original string collects the shown words in order, each followed by a space.
        assertEquals(paragraph.split("\\s+")[0] + " " + paragraph.split("\\s+")[1] + " ", text(practice, R.id.tvOriginalString));
    }

    @Test
    public void readingPracticeShowsGroupsAtTheChosenSpeedUntilReset() {
        ReadingPracticeActivity reading = Robolectric.buildActivity(ReadingPracticeActivity.class).setup().get();
        reading.findViewById(R.id.lin_wat).performClick();
        // Chooses 5 words per group, and the next dialog below chooses 1000 words per minute.
        ShadowDialog.getLatestDialog().findViewById(R.id.lin5).performClick();
        reading.findViewById(R.id.lin_wpm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin1000).performClick();
        assertEquals("5", text(reading, R.id.txt_wat));
        assertEquals("1000", text(reading, R.id.txt_wpm));

        reading.findViewById(R.id.lin_strat).performClick();
        // After 300 ms the first group of five words is up and the clock has moved off 10:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(5, text(reading, R.id.txt_reading).split(" ").length);
        assertNotEquals("10:00", text(reading, R.id.txt_readingtime));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fastest speed
        // At this speed the text is used up within a second; the end text is shown and start is
        // hidden.
        assertEquals("Tap to Reset", text(reading, R.id.txt_reading));
        assertEquals(View.GONE, reading.findViewById(R.id.lin_strat).getVisibility());

        reading.findViewById(R.id.lin_reset).performClick();
        // Two more seconds leave the clock at 10:00, which shows it stopped on reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the clock has stopped
        assertEquals("10:00", text(reading, R.id.txt_readingtime));
        // Reset redraws the first group, so its fifth word is paraContent's word at index 4.
        assertEquals(reading.paraContent.split("\\s+")[4], text(reading, R.id.txt_reading).split(" ")[4]);
        assertEquals(View.VISIBLE, reading.findViewById(R.id.lin_strat).getVisibility());
    }

    @Test
    public void readingStartTappedTwiceRunsOneClock() {
        ReadingPracticeActivity reading = Robolectric.buildActivity(ReadingPracticeActivity.class).setup().get();
        reading.findViewById(R.id.lin_strat).performClick();
        // A second tap must not start a second timer. After 2.5 s one clock has reached word index
        // 2, and a second clock would have advanced it further.
        reading.findViewById(R.id.lin_strat).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(reading.paraContent.split("\\s+")[2], text(reading, R.id.txt_reading));
    }
}
