/*
 * Runs a word-by-word typing drill. A random database entry, picked by the saved language choice,
 * is split on whitespace and shown one word at a time, and a text watcher on the input field
 * colors the shown word as the user types. A trailing space commits the typed word, updates the
 * right and wrong counts, the accuracy and the original-versus-typed comparison, and then advances
 * to the next word, appending more entries when the position nears the end of the loaded text.
 * Word position, commit state and timing are held in fields shared by the watcher and its helpers.
 * On resume, banner and interstitial ads are loaded or hidden depending on saved flags and
 * connectivity, and back navigation can show a loaded interstitial before the screen finishes.
 */
package com.zenratia.typingchallenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;
import java.util.Random;

public class WordPracticeActivity extends AppCompatActivity {

    Animation push_animation;
    Context context;
    RelativeLayout rl_back;
    LinearLayout llAnalysis;
    TextView tvParagraph, tvOriginalString,
            tvShowAccuracy, tvRightCharacterCount, tvWrongCharacterCount, tvEnteredString;
    EditText etUserInput;

    Random random;


    String paraContent;
    String[] paraContentWords;
    DataBaseHelper mydb;

    /**
     * One-based position of the word being typed: the target is always
     * paraContentWords[elemCounter - 1]. onCreate shows word 0 and sets it to 1, and each commit
     * adds one.
     */
    int elemCounter = 0;
    int randomNum;
    int randomNum2;

    /**
     * Set to 1 when the input stops being a prefix of the target, and back to 0 when it is one
     * again. An input ending in a space changes neither, so at commit time it holds the state left
     * by the last character before the space.
     */
    int flag = 0;
    /**
     * Stays 0 until the first watcher call, which records the start time; after that only the end
     * time moves.
     */
    int firstWord = 0;

    /**
     * Wall-clock parts read from Calendar and used only by getWPM, which compares them field by
     * field rather than as one instant.
     */
    int millisecondStart, minuteStart, secondStart, hourofdayStart,
            millisecondEnd, minuteEnd, secondEnd, hourofdayEnd;

    ColorStateList colorstatelist;

    int lan;
    SharedPreferences sharedPref;

    RelativeLayout rel_ad_layout;

    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    TextView org_txt, typed_txt;
    /**
     * Every committed input, trailing space included, concatenated in order; highlightWrongWord
     * re-splits it to line it up with the original words.
     */
    String enteredStr = new String();
    int wrongWordCount = 0;
    /**
     * wordCounter counts commits, and each commit increments exactly one of rightWordCount and
     * wrongWordCount, so those two always add up to it.
     */
    int wordCounter = 0, accuracyCounter, speedCounter, rightWordCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(WordPracticeActivity.this);

        setContentView(R.layout.activity_word_practice);

        context = WordPracticeActivity.this;

        // Set true on entry and by BackScreen, and set false only once this screen's interstitial
        // is shown.
        EUGeneralHelper.is_show_open_ad = true;

        sharedPref = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        // The language choice picks the query: 0 reads from getWord and any other value from
        // hindi_getWord. The same rule applies when more text is appended later.
        lan = sharedPref.getInt("language_choice", 0);

        push_animation = AnimationUtils.loadAnimation(WordPracticeActivity.this, R.anim.view_push);

        random = new Random();

        tvRightCharacterCount = findViewById(R.id.tvRightCharacterCount);
        tvWrongCharacterCount = findViewById(R.id.tvWrongCharacterCount);

        tvShowAccuracy = findViewById(R.id.tvShowAccuracy);
        rl_back = findViewById(R.id.rl_back);
        tvParagraph = findViewById(R.id.tvParagraph);
        etUserInput = findViewById(R.id.etUserInput);
        org_txt = findViewById(R.id.org_txt);
        tvOriginalString = findViewById(R.id.tvOriginalString);
        typed_txt = findViewById(R.id.typed_txt);
        tvEnteredString = findViewById(R.id.tvEnteredString);
        llAnalysis = findViewById(R.id.llAnalysis);
        llAnalysis.setVisibility(View.GONE);
        etUserInput.setSingleLine();
        etUserInput.requestFocus();
        // Done clears focus and hides the keyboard; both branches return false, so the default
        // handling of the action still runs.
        etUserInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etUserInput.clearFocus();
                    hideKeyboard(v);
                    return false;
                }
                return false;
            }
        });

        // Entries are drawn by a random id from 1 to 100, and later appends use the same range.
        randomNum = random.nextInt(100) + 1;
        mydb = new DataBaseHelper(getBaseContext());

        // Any failure while creating or opening the database, or while reading the first entry,
        // ends up as an Error. The screen then cannot start without text, and the watcher and back
        // handler are never attached.
        try {
            mydb.createDataBase();

            try {

                mydb.openDataBase();
                if (lan == 0) {
                    paraContent = mydb.getWord(randomNum);
                } else {
                    paraContent = mydb.hindi_getWord(randomNum);
                }

                String[] words = paraContent.split("\\s+");

                randomNum2 = random.nextInt(15) + 1;

                // Only the first word is shown here. The watcher re-splits paraContent on every
                // call, so words appended later are picked up.
                tvParagraph.setText(words[elemCounter]);
                elemCounter++;

                etUserInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {

                            String eingabe = s.toString();
                            int length = eingabe.length();

                            paraContentWords = paraContent.split("\\s+");
                            String strE = etUserInput.getText().toString();
                            // A space typed in the middle of a word, such as "ca t", would
                            // otherwise count as a commit. All whitespace is removed ("cat") and
                            // the caret moves to the end.
                            if (strE.length() != 0) {
                                if (strE.contains(" " )) {
                                    if (!strE.endsWith(" ")){
                                        strE = strE.replaceAll("\\s","");
                                        // setText re-enters this watcher synchronously, so the
                                        // nested call handles the cleaned text and this call
                                        // ends.
                                        etUserInput.setText(strE);
                                        etUserInput.setSelection(etUserInput.getText().length());
                                        return;
                                    }
                                }
                            }


                            // Wraps the target back to the first word once the position reaches
                            // the second-to-last one. For example, with 20 split words, reaching
                            // 19 makes the target index 0 again.
                            if (elemCounter == paraContentWords.length - 1) {
                                elemCounter = 1;
                            }
                            int wordLength = paraContentWords[elemCounter - 1].length();
                            // The first call stamps start and end from the same Calendar, so speed
                            // starts at zero. Later calls move only the end stamp, including the
                            // nested call made when a commit clears the field.
                            if (firstWord == 0) {
                                Calendar c = Calendar.getInstance();
                                millisecondStart = c.get(Calendar.MILLISECOND);
                                secondStart = c.get(Calendar.SECOND);
                                minuteStart = c.get(Calendar.MINUTE);
                                hourofdayStart = c.get(Calendar.HOUR_OF_DAY);
                                millisecondEnd = c.get(Calendar.MILLISECOND);
                                secondEnd = c.get(Calendar.SECOND);
                                minuteEnd = c.get(Calendar.MINUTE);
                                hourofdayEnd = c.get(Calendar.HOUR_OF_DAY);
                                firstWord = 1;
                            } else {
                                Calendar c = Calendar.getInstance();
                                millisecondEnd = c.get(Calendar.MILLISECOND);
                                secondEnd = c.get(Calendar.SECOND);
                                minuteEnd = c.get(Calendar.MINUTE);
                                hourofdayEnd = c.get(Calendar.HOUR_OF_DAY);
                            }
                            // handle non-empty input
                            if (length != 0) {
                                // append more words when close to the end of the loaded text
                                if ((elemCounter + 5) > paraContentWords.length) {
                                    // This runs on every non-empty change while the condition
                                    // holds. The appended words only reach paraContentWords when
                                    // the next call re-splits, so the check repeats until the
                                    // array is long enough.
                                    randomNum = random.nextInt(100) + 1;
                                    if (lan == 0) {
                                        paraContent = paraContent.concat(" " + mydb.getWord(randomNum));
                                    } else {
                                        paraContent = paraContent.concat(" " + mydb.hindi_getWord(randomNum));
                                    }
                                }
                                // Correct prefix: the typed characters are colored over the word.
                                // With target "house" and input "hou", characters 0 to 3 are
                                // painted and flag is cleared.
                                if (paraContentWords[elemCounter - 1].startsWith(eingabe) && !eingabe.endsWith(" ")) {
                                    paintTheWord("Green", paraContentWords[elemCounter - 1], 0, length);
                                    colorstatelist = ColorStateList.valueOf(Color.parseColor("#0c9816"));
                                    ViewCompat.setBackgroundTintList(etUserInput,
                                            colorstatelist);
                                    flag = 0;
                                } else if (!eingabe.endsWith(" ")) {
                                    // With target "house", input "hox" paints 3 characters, while
                                    // "housed" is capped at all 5 so the span stays inside the
                                    // word.
                                    if (length <= paraContentWords[elemCounter - 1].length()) //typed text not longer than the word
                                        paintTheWord("RED", paraContentWords[elemCounter - 1], 0, length);
                                    else //typed text longer than the word
                                        paintTheWord("RED", paraContentWords[elemCounter - 1], 0, paraContentWords[elemCounter - 1].length());
                                    colorstatelist = ColorStateList.valueOf(Color.RED);
                                    ViewCompat.setBackgroundTintList(etUserInput,
                                            colorstatelist);
                                    flag = 1;
                                }

                                // Commit happens when the input ends in a space that is not its
                                // first character, so a lone space never counts. A word scores
                                // right only if flag is 0 and the text before the space equals the
                                // target; "ca " for "cat" keeps flag at 0 but still counts as
                                // wrong.
                                if (eingabe.endsWith(" ") && eingabe.indexOf(" ") > 0) {

                                    if (flag == 0) { //0 means no error was made in this word
                                        if (eingabe.substring(0, (length - 1)).equals(paraContentWords[elemCounter - 1])) {
                                            rightWordCount++;
                                        } else {
                                            wrongWordCount++;
                                        }
                                    } else {
                                        wrongWordCount++;
                                    }

                                    wordCounter++;

                                    elemCounter++; //move on to the next word
                                    // Clearing the field re-enters the watcher with empty text.
                                    // That call skips the non-empty block but still refreshes the
                                    // timing and accuracy, using the counts already incremented
                                    // above.
                                    etUserInput.setText("");
                                    randomNum2 = random.nextInt(15) + 1;
                                    setTextColor(randomNum2);
                                    tvParagraph.setText(paraContentWords[elemCounter - 1]);
                                    // Rebuilds the original side from the first wordCounter split
                                    // words, each followed by one space, so it lines up with
                                    // enteredStr in highlightWrongWord.
                                    String paraInString = new String();
                                    for (int i = 0; i < wordCounter; i++) {
                                        paraInString = paraInString.concat(paraContentWords[i] + " ");
                                    }

                                    tvOriginalString.setText(paraInString);

                                    enteredStr = enteredStr.concat(eingabe);

                                    highlightWrongWord(wordCounter, paraInString, enteredStr);
                                    if (llAnalysis.getVisibility() == View.GONE) {
                                        llAnalysis.setVisibility(View.VISIBLE);
                                    }


                                    // After a commit the underline tint is reset from green or red
                                    // to a fixed neutral color until the next character picks one
                                    // again.
                                    colorstatelist = ColorStateList.valueOf(Color.parseColor("#555555"));
                                    ViewCompat.setBackgroundTintList(etUserInput,
                                            colorstatelist);
                                }
                                // A space typed into an empty field commits nothing and is simply
                                // cleared.
                                if (eingabe.equals(" ")) {
                                    etUserInput.setText("");
                                }

                                tvRightCharacterCount.setText("" + rightWordCount);
                                tvWrongCharacterCount.setText("" + wrongWordCount);

                            }

                            // Integer percentage: 7 right out of 9 commits gives 700 / 9 = 77.
                            if (wordCounter > 0) {
                                accuracyCounter = (rightWordCount * 100) / wordCounter;
                                tvShowAccuracy.setText(accuracyCounter + "% Accuracy");
                            } else if (wordCounter == 0) {
                                accuracyCounter = 0;
                                tvShowAccuracy.setText(accuracyCounter + " Accuracy");
                            }
                            // Speed is recomputed from the commit count on every change and stored
                            // in speedCounter.
                            speedCounter = getWPM(wordCounter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                rl_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(push_animation);

                        onBackPressed();

                    }
                });


            } catch (Exception mSQLException) {
                throw mSQLException;
            }
        } catch (Exception e) {
            throw new Error("Unable to connect");
        }
    }


    /**
     * Hides the soft keyboard for the window that holds the given view; nothing happens if the
     * input method service is not returned.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the shown word with a copy colored from start up to, but not including, end. Only
     * the exact string "RED" picks the warning color; any other value uses the right color.
     */
    public void paintTheWord(String color, String paraWord, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString wordSpannable = new SpannableString(paraWord);

        if (color.equals("RED")) {
            wordSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.warning_color)), start, end, 0);
        } else
            wordSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.right_color)), start, end, 0);

        builder.append(wordSpannable);

        tvParagraph.setText(builder, TextView.BufferType.SPANNABLE);
    }

    public void setTextColor(int color) {
        tvParagraph.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Lines up the committed input with the original words by position, assuming one space between
     * entered words. With enteredStr "the cta " and paraInString "the cat ", word 1 starts at 3 +
     * 1 = 4 and ends at 7, and because "cta" differs from "cat" those characters get the warning
     * color. Any exception, such as fewer split words than wordCounter, is printed and leaves the
     * previous text in place.
     */
    public void highlightWrongWord(int wordCounter, String paraInString, String enteredStr) {
        try {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString enteredSpannable = new SpannableString(enteredStr);

            String[] paraWords = paraInString.split("\\s+");
            String[] enteredWords = enteredStr.split("\\s+");
            int start = 0;
            int end = 0;
            for (int i = 0; i < wordCounter; i++) {
                if (i == 0) {
                    start = 0;
                    end = enteredWords[i].length();
                } else {
                    start = start + (enteredWords[i - 1].length() + 1);
                    end = start + enteredWords[i].length();
                }
                if (!paraWords[i].equals(enteredWords[i])) {
                    enteredSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.warning_color)), start, end, 0);
                }
            }
            builder.append(enteredSpannable);

            tvEnteredString.setText(builder, TextView.BufferType.SPANNABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns words per minute only when start and end share the same hour and minute; otherwise,
     * or with zero elapsed seconds, it returns 0. For 10 words in 20 seconds it returns 10 * 60 /
     * 20 = 30.
     */
    public int getWPM(int wordCount) {


        if (hourofdayEnd == hourofdayStart && minuteEnd == minuteStart) {


            int secondsTaken = secondEnd - secondStart;

            if (secondsTaken > 60) {
                return wordCount;
            } else if (secondsTaken > 0) {
                return (wordCount * 60) / secondsTaken;
            }
        }

        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Ads are skipped and their container hidden when the saved REMOVE_ADS flag is set or the
     * device is offline.
     */
    private void AdMobConsent() {
        FastSave sharedPreference = FastSave.getInstance();
        boolean is_remove_ads = sharedPreference.getBoolean("REMOVE_ADS", false);
        if (!is_remove_ads) {
            if (EUGeneralClass.isOnline(WordPracticeActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Both ad types load only when the GOOGLE_PLAY_STORE_USER_ONLY flag is set; otherwise the
     * container is hidden.
     */
    private void AdsProcess() {
        FastSave sharedPreference = FastSave.getInstance();
        boolean is_google_play_user_only = sharedPreference.getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_google_play_user_only) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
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
        AdView ad_mob_banner_ad = new AdView(WordPracticeActivity.this);
        ad_mob_banner_ad.setAdSize(getAdSize());
        ad_mob_banner_ad.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_mob_banner_ad.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_mob_banner_ad);
    }

    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Called on each resume. A loaded ad replaces the stored one, and a failed load clears it, so
     * back navigation then goes straight to BackScreen.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(WordPracticeActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back shows an interstitial only when the Play-user flag is set and ads are not removed;
     * every other path finishes at once.
     */
    @Override
    public void onBackPressed() {
        FastSave sharedPreference = FastSave.getInstance();
        boolean is_google_play_user_only = sharedPreference.getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_google_play_user_only) {
            boolean is_remove_ads = sharedPreference.getBoolean("REMOVE_ADS", false);
            if (!is_remove_ads) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    /**
     * The ad is shown only while the app process is at least started. With no loaded ad, or with
     * the app in the background, the screen closes directly.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Closing waits on the callbacks: a dismissal or a failed show calls BackScreen, and once the
     * ad is shown its reference is cleared so it is not reused.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Not shown: the screen closes as it would after a dismissal.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(WordPracticeActivity.this);
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Restores is_show_open_ad before finishing, then applies the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(WordPracticeActivity.this);
    }

}
