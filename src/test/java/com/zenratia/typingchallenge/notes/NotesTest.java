/*
 * Drives the note list and note screens under Robolectric and checks what ends up in the app's
 * private files directory. Each test builds activities with ActivityController, reaches views by
 * id and steps the lifecycle by hand, then reads the saved text through noteFile or HelperUtils.
 * Robolectric does not launch started activities, so a test takes the list's next started intent
 * from its shadow and builds the NoteActivity from it. Disk checks come only after the note screen
 * is paused and stopped, since that is where the test expects saving to happen.
 */
package com.zenratia.typingchallenge.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenratia.typingchallenge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Expected location of a saved note, e.g. "Groceries" gives filesDir/Groceries.txt.
     */
    private File noteFile(String title) {
        return new File(context.getFilesDir(), title + ".txt");
    }

    private static EditText field(NoteActivity note, int id) {
        return note.findViewById(id);
    }

    @Test
    public void newNoteIsSavedOnLeavingListedAndReopenedByTitle() {
        ActivityController<NoteListActivity> list = Robolectric.buildActivity(NoteListActivity.class).setup();
        list.get().findViewById(R.id.lin_new_note).performClick();
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        field(note.get(), R.id.et_title).setText("Groceries");
        field(note.get(), R.id.et_note).setText("milk and bread");
        // The list goes to the background first, as it would when the note screen opens on top of
        // it.
        list.pause().stop();
        // Leaving the note screen is what should write the file checked next.
        note.pause().stop().destroy();
        assertTrue(noteFile("Groceries").exists());

        // Bringing the list back must reload titles from disk, so the new note shows up as item 0.
        list.restart().resume();
        ListView titles = list.get().findViewById(R.id.list_notes);
        assertEquals("Groceries", titles.getAdapter().getItem(0));
        // The click only records an intent, and building from it checks that the title is carried
        // into the reopened note.
        shadowOf(titles).performItemClick(0);
        NoteActivity reopened = Robolectric.buildActivity(NoteActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("Groceries", field(reopened, R.id.et_title).getText().toString());
        assertEquals("milk and bread", field(reopened, R.id.et_note).getText().toString());
    }

    @Test
    public void renameToATakenTitleAddsANumberAndUndoGoesBackToTheLastReturn() {
        HelperUtils.writeFile(context, "Plans", "trip");
        HelperUtils.writeFile(context, "Draft", "one");
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class,
                NoteActivity.getStartIntent(context, "Draft")).setup();
        EditText text = field(note.get(), R.id.et_note);
        text.setText("two");
        // Undo drops the unsaved edit and goes back to "one", the text the note was opened with.
        note.get().findViewById(R.id.img_undo).performClick();
        assertEquals("one", text.getText().toString());

        text.setText("three");
        field(note.get(), R.id.et_title).setText("Plans");
        // A stop and return cycle commits the rename. "Plans" is taken, so the title becomes
        // "Plans (1)", the old "Draft" file is removed and "Plans" keeps "trip".
        note.pause().stop().restart().resume();
        assertEquals("Plans (1)", field(note.get(), R.id.et_title).getText().toString());
        assertFalse(noteFile("Draft").exists());
        assertEquals("three", HelperUtils.readFile(context, "Plans (1)"));
        assertEquals("trip", HelperUtils.readFile(context, "Plans"));
        text.setText("four");
        // The undo point moved to the last return, so undo gives "three", not "one".
        note.get().findViewById(R.id.img_undo).performClick();
        assertEquals("three", text.getText().toString());
    }

    @Test
    public void deleteAfterYesRemovesTheFile() {
        HelperUtils.writeFile(context, "Old", "gone soon");
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class,
                NoteActivity.getStartIntent(context, "Old")).setup();
        note.get().findViewById(R.id.img_delete).performClick();
        // Deleting asks first, and only the dialog's yes button goes on to delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        note.pause().stop().destroy();
        assertFalse(noteFile("Old").exists());
    }

    @Test
    public void sharedTextOpensUntitledAndIsSavedAsNoteOnceChanged() {
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a quote");
        // Checks that the manifest routes plain-text shares to NoteActivity.
        assertEquals(NoteActivity.class.getName(),
                context.getPackageManager().resolveActivity(shared, 0).activityInfo.name);
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, shared).setup();
        assertEquals("", field(note.get(), R.id.et_title).getText().toString());
        assertEquals("a quote", field(note.get(), R.id.et_note).getText().toString());
        field(note.get(), R.id.et_note).setText("a quote, kept");
        note.pause().stop().destroy();
        // A shared note left without a title is saved under the name "Note".
        assertEquals("a quote, kept", HelperUtils.readFile(context, "Note"));
    }
}
