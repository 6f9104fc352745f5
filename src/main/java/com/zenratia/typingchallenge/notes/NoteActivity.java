/*
 * Edits one plain-text note, stored through HelperUtils as a file named after the note's title.
 * The screen opens with text shared in through ACTION_SEND, as a new blank note, or with an
 * existing note whose file name comes as an extra. The title and note fields hold the last loaded
 * or saved state. In onPause, saveFile compares the edit boxes with that state and then writes,
 * renames or skips, and undo puts the text box back to the stored note. The share, delete, undo
 * and back buttons each play the push animation first. In onResume, a banner ad is shown or its
 * container hidden, depending on stored flags and connectivity.
 */
package com.zenratia.typingchallenge.notes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenratia.typingchallenge.AppConstants;
import com.zenratia.typingchallenge.EUGeneralClass;
import com.zenratia.typingchallenge.EUGeneralHelper;
import com.zenratia.typingchallenge.R;

public class NoteActivity extends AppCompatActivity {
    /**
     * Intent extra key under which getStartIntent passes the file name of the note to open.
     */
    private static final String EXTRA_NOTE_TITLE = "EXTRA_NOTE_TITLE";

    EditText titleText, noteText;
    /**
     * Last loaded or saved title, which is also the file name without extension, and text.
     * saveFile and undo compare against these.
     */
    String title, note;
    private int colourFont;
    ImageView img_share, img_undo, img_delete;
    Animation push_animation;
    AlertDialog dialog;
    RelativeLayout rel_ad_layout, rl_back;
    AdRequest banner_adRequest;

    /**
     * A null or empty fileName makes onCreate open a new, blank note.
     */
    public static Intent getStartIntent(Context context, String fileName) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_NOTE_TITLE, fileName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(NoteActivity.this);
        setContentView(R.layout.activity_note);
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(NoteActivity.this, R.anim.view_push);
        titleText = findViewById(R.id.et_title);
        noteText = findViewById(R.id.et_note);
        img_share = findViewById(R.id.img_share);
        img_undo = findViewById(R.id.img_undo);
        img_delete = findViewById(R.id.img_delete);
        rl_back = findViewById(R.id.rl_back);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Shared text starts with an empty title, so its first save goes through newFileName and
        // gets a fresh name.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                noteText.setText(sharedText);
                note = sharedText;
                title = "";
            }

        } else {
            title = intent.getStringExtra(EXTRA_NOTE_TITLE);

            // No usable file name in the extra means a new note, with the cursor placed in the
            // text box.
            if (title == null || TextUtils.isEmpty(title)) {
                title = "";
                note = "";
                noteText.requestFocus();

                if (getSupportActionBar() != null) getSupportActionBar().setTitle(getString(R.string.new_note));

            } else {
                titleText.setText(title);
                // The stored text becomes both the visible text and the baseline for undo and
                // saveFile.
                note = HelperUtils.readFile(this, title);
                noteText.setText(note);

                if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
            }
        }

        // The font colour comes from default preferences and falls back to black when none is
        // stored.
        getSettings(PreferenceManager.getDefaultSharedPreferences(this));
        applySettings();

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, noteText.getText().toString());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                final Dialog delete_dialog = new Dialog(NoteActivity.this, R.style.TransparentBackground);
                delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                delete_dialog.setContentView(R.layout.delete_dialog);

                LinearLayout llYes = delete_dialog.findViewById(R.id.dialog_conform_btn_yes);
                LinearLayout llNo = delete_dialog.findViewById(R.id.dialog_conform_btn_no);

                llYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A file is deleted only when one exists under the current title. Clearing
                        // the fields and the baseline before finish makes saveFile in onPause find
                        // both boxes empty, so it returns without writing the note back.
                        if (HelperUtils.fileExists(NoteActivity.this, title))
                            deleteFile(title + HelperUtils.TEXT_FILE_EXTENSION);

                        title = "";
                        note = "";
                        titleText.setText(title);
                        noteText.setText(note);
                        delete_dialog.dismiss();
                        finish();
                    }
                });

                llNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete_dialog.dismiss();
                    }
                });

                delete_dialog.show();
            }
        });

        img_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Undo reverts to the baseline: the text as loaded, or as captured in onRestart.
                // It then moves the cursor to the end.
                noteText.setText(note);
                noteText.setSelection(noteText.getText().length());
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On return to the screen, the current trimmed text becomes the new undo baseline, so undo
        // only reverts edits made after this point.
        note = noteText.getText().toString().trim();

        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
    }

    @Override
    public void onPause() {
        // Saving is skipped during configuration changes such as rotation, since the activity is
        // recreated rather than left.
        if (!isChangingConfigurations()) {
            saveFile();
        }

        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void getSettings(SharedPreferences prefs) {
        colourFont = prefs.getInt(HelperUtils.PREFERENCE_COLOUR_FONT, Color.BLACK);
    }

    private void applySettings() {
        titleText.setTextColor(colourFont);
        noteText.setTextColor(colourFont);
        // Hints use the font colour at alpha 120 out of 255, about 47 percent opacity.
        titleText.setHintTextColor(ColorUtils.setAlphaComponent(colourFont, 120));
        noteText.setHintTextColor(ColorUtils.setAlphaComponent(colourFont, 120));
    }

    private void saveFile() {
        // Slashes become spaces because the title is used as a file name. For example, "a/b" is
        // saved as "a b".
        String title = titleText.getText().toString().trim().replace("/", " ");
        String note = this.noteText.getText().toString().trim();

        // A note whose title and text are both empty is never written.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(note)) {
            return;
        }

        // Nothing has changed since the last load or save, so no write happens.
        if (title.equals(this.title) && note.equals(this.note)) {
            return;
        }

        // A changed or empty title gets a non-colliding name from newFileName, which is also shown
        // in the title box. An unchanged title with changed text overwrites the same file.
        if (!this.title.equals(title) || TextUtils.isEmpty(title)) {
            title = newFileName(title);
            titleText.setText(title);
        }

        HelperUtils.writeFile(this, title, note);

        // After writing under a new name, the file under the old title is removed, which turns the
        // save into a rename. A note with no previous title has nothing to remove.
        if (!TextUtils.isEmpty(this.title) && !title.equals(this.title)) {
            deleteFile(this.title + HelperUtils.TEXT_FILE_EXTENSION);
        }

        // Only the title baseline is updated here.
        this.title = title;
    }

    private String newFileName(String fileName) {
        // An empty title falls back to the localized default note name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = getString(R.string.note);
        }

        if (HelperUtils.fileExists(this, fileName)) {
            // Suffixes are tried from 1 upward. A taken name is accepted if it is this note's own
            // current title, so re-saving keeps that name instead of moving on to the next number.
            int suffix = 1;

            // Find the first " (n)" suffix not already taken by another note
            while (HelperUtils.fileExists(this, fileName + " (" + suffix + ")") && !title.equals(fileName + " (" + suffix + ")")) {
                suffix++;
            }

            // For example, if "Note" and "Note (1)" exist and belong to other notes, the loop
            // stops at 2 and the result is "Note (2)".
            fileName = fileName + " (" + suffix + ")";
        }

        return fileName;
    }

    //    ADMOB BANNER AD  - START
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {

        // Users with the REMOVE_ADS flag set, and offline users, get the ad container hidden.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(NoteActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {

        // A banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true. Otherwise the
        // container stays hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The container is looked up again on each call, since rel_ad_layout is only set here and
        // in LoadAdMobBannerAd.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // One banner per screen: a later resume keeps the one added before.
        if (rel_ad_layout.getChildCount() > 0) {
            return;
        }
        AdView banner_ad_view = new AdView(NoteActivity.this);
        banner_ad_view.setAdSize(getAdSize());
        banner_ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_ad_view.loadAd(banner_adRequest);
        rel_ad_layout.addView(banner_ad_view);
    }

    private AdSize getAdSize() {
        // The adaptive anchored banner is sized to the full current screen width in dp, in the
        // current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(NoteActivity.this, getResources().getConfiguration().screenWidthDp);
    }

    //    ADMOB BANNER AD  - END
    @Override
    public void onBackPressed() {
        // After the default back handling, BackScreen finishes the activity and plays the app's
        // exit transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // Sets the shared flag that onCreate also sets, before leaving the screen.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(NoteActivity.this);
    }
}
