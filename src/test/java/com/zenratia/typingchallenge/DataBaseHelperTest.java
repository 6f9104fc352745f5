/*
 * Tests DataBaseHelper used the way the screens use it, calling createDataBase and then
 * openDataBase before each test. It checks that the asset is copied, reads character, word and
 * paragraph rows in both languages, and reads a record back in column order. It also checks
 * deletion, and that a failed copy throws and leaves no file behind.
 */
package com.zenratia.typingchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    DataBaseHelper db;

    @Before
    public void openAsTheScreensDo() throws IOException {
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
        db.openDataBase();
    }

    @Test
    public void firstUseCopiesTheAssetWithTextInBothLanguages() {
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("typing_data.db").length() > 0);
        // A character row's first space-separated token is a single character.
        assertEquals(1, db.getChar(7).split(" ")[0].length());
        assertTrue(db.getWord(100).split(" ").length >= 10);
        assertTrue(db.getParagraphHard(1).split(" ").length >= 60);
        // U+0900 to U+097F is the Devanagari block; the regex also allows spaces.
        assertTrue(db.hindi_getChar(3).matches("[\\u0900-\\u097F ]+"));
        assertTrue(db.hindi_getWord(55).matches("[\\u0900-\\u097F ]+"));
        assertTrue(db.gethindi_ParagraphEasy(100).split(" ").length >= 25);
    }

    @Test
    public void insertedRecordReadsBackInTheResultsScreensColumnOrder() {
        db.Insertrecord("9", "1", "30 WPM", "90", "Ann", "17-DEC-2026 10:00", "a b", "a c", "2 Minutes", "Hard");
        Cursor cursor = db.getRecords();
        assertTrue(cursor.moveToFirst());
        String[] expected = {"9", "1", "30 WPM", "90", "Ann", "17-DEC-2026 10:00", "a b", "a c", "2 Minutes", "Hard"};
        for (int i = 0; i < expected.length; i++) {
            // Column 0 is the row id, so the ten inserted values sit at columns 1 to 10.
            assertEquals(expected[i], cursor.getString(i + 1));
        }
        cursor.close();
    }

    @Test
    public void deleteRecordsRemovesTheRow() {
        db.Insertrecord("1", "0", "5 WPM", "100", "Bo", "17-DEC-2026 11:00", "x", "x", "1 Minute", "Easy");
        Cursor cursor = db.getRecords();
        cursor.moveToFirst();
        // The generated id is read back from column 0 because deleteRecords takes it as a string.
        String id = cursor.getString(0);
        cursor.close();
        db.deleteRecords(id);
        cursor = db.getRecords();
        assertFalse(cursor.moveToFirst());
        cursor.close();
    }

    @Test
    public void aFailedCopyStopsTheStartAndLeavesNoEmptyDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        // Removing the copied file forces createDataBase to copy it again.
        app.deleteDatabase("typing_data.db");
        Context withoutTheAsset = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // The system asset manager lacks the app's assets, so opening the database asset
                // fails.
                return Resources.getSystem().getAssets();
            }
        };
        // The failure surfaces as an Error, not an IOException, so the start stops.
        assertThrows(Error.class, () -> new DataBaseHelper(withoutTheAsset).createDataBase());
        // The partial copy must not remain, or a later start would treat an empty file as the
        // database.
        assertFalse(app.getDatabasePath("typing_data.db").exists());
    }
}
