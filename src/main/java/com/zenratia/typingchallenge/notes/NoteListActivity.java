/*
 * Lists the notes by title, derived from the file names in the app's files folder. The titles list
 * is shared by the adapter and the click handler and is rebuilt in onResume. A tap passes that
 * title to NoteActivity.getStartIntent, and the new-note entry starts NoteActivity with no title.
 */
package com.zenratia.typingchallenge.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenratia.typingchallenge.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved notes by title; a tap opens one, and the new-note entry starts an empty one.
 */
public class NoteListActivity extends AppCompatActivity {

    ListView list_notes;
    /**
     * Backs the adapter directly, so list positions equal indices here. Changes only show after
     * notifyDataSetChanged.
     */
    ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        list_notes = findViewById(R.id.list_notes);
        // The adapter starts empty; onResume, which runs after onCreate, fills it.
        list_notes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes titles directly, which is valid because the adapter renders
                // this same list.
                startActivity(NoteActivity.getStartIntent(NoteListActivity.this, titles.get(position)));
            }
        });
        findViewById(R.id.lin_new_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoteListActivity.this, NoteActivity.class));
            }
        });
    }

    /**
     * Read again on every return, so a note saved or deleted on the note screen shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        titles.clear();
        // fileList returns the private files folder's names, which is the folder HelperUtils
        // writes notes to.
        String[] files = fileList();
        // Natural String order is case-sensitive, so "Z.txt" sorts before "a.txt".
        Arrays.sort(files);
        for (String file : files) {
            // Any other file in the folder is skipped rather than shown as a note.
            if (file.endsWith(HelperUtils.TEXT_FILE_EXTENSION)) {
                // Strips the extension: "list.txt" has length 8, minus 4 gives "list".
                titles.add(file.substring(0, file.length() - HelperUtils.TEXT_FILE_EXTENSION.length()));
            }
        }
        ((ArrayAdapter<?>) list_notes.getAdapter()).notifyDataSetChanged();
    }
}
