/*
 * Launcher screen: in onCreate each of six image views is bound to one target screen, and a tap
 * plays a shared push animation and starts that screen. Creating this screen also raises the
 * shared app-open flag, so app-open ads are allowed again.
 */
package com.zenratia.typingchallenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenratia.typingchallenge.notes.NoteListActivity;

/**
 * Launcher screen: one entry each for the typing test, the four practice screens and the notes.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and shared by every entry's listener, so it must be loaded before
     * any tap can occur.
     */
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_home);
        // Raised on every creation, so app-open ads can show again even if an earlier screen left
        // the flag lowered.
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        OpenOnClick(R.id.img_test, TestOptionActivity.class);
        OpenOnClick(R.id.img_character, CharacterPracticeActivity.class);
        OpenOnClick(R.id.img_word, WordPracticeActivity.class);
        OpenOnClick(R.id.img_sentence, SentencePracticeActivity.class);
        OpenOnClick(R.id.img_reading, ReadingPracticeActivity.class);
        OpenOnClick(R.id.img_notes, NoteListActivity.class);
    }

    /**
     * The id must name an ImageView in activity_home; otherwise findViewById returns null and
     * setting the listener throws.
     */
    private void OpenOnClick(int id, final Class<?> screen) {
        ImageView image = findViewById(id);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The screen's class comes from the call in onCreate, so the view-to-screen
                // pairing lives only in those six calls.
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
