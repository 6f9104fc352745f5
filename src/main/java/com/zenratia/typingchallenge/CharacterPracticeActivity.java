/*
 * Runs a one-character-at-a-time typing drill. It loads a random row, numbered 1 to 10, of
 * whitespace-separated characters from DataBaseHelper, picking the English or Hindi query from the
 * saved language_choice. One TextWatcher on the single-line field does all the work for each
 * keystroke: it records timestamps, grades the entry against the shown token, updates the counts,
 * redraws the typed history through highlightWrongChar, clears the field after a delay, and
 * recomputes accuracy and getCPM speed. Ad visibility is checked again on every resume, and back
 * navigation may show a loaded interstitial before BackScreen finishes the screen.
 */
package com.zenratia.typingchallenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class CharacterPracticeActivity extends AppCompatActivity {
    Animation push_animation;
    Context context;
    DataBaseHelper mydb;
    Random random;
    /**
     * randomNum picks the database row in 1..10; randomNum2 is only passed to setTextColor.
     */
    int randomNum, randomNum2;
    /**
     * Re-split from paraContent on every text change, so rows appended later become reachable by
     * index.
     */
    String[] paraContentChars;
    /**
     * Index of the next token to display; the token on screen is always at elemCounter - 1.
     */
    int elemCounter = 0;
    /**
     * Number of graded entries; divisor for accuracy and the count fed to getCPM.
     */
    int enteredCharactersLen = 0;
    int accuracyCounter;
    int speedCounter;
    /**
     * Zero until the first text change, which stamps both start and end times.
     */
    int firstChar = 0;
    int rightCharacterCount = 0;
    int wrongCharacterCount = 0;
    /**
     * Wall-clock parts, not a single timestamp; getCPM compares them field by field.
     */
    int hourofdayStart, minuteStart, secondStart, millisecondStart;
    int hourofdayEnd, minuteEnd, secondEnd, millisecondEnd;
    String paraContent;
    /**
     * Graded entries joined with a trailing space each, so one-character entries line up with the
     * space-separated paraContent.
     */
    String enteredstr = new String();
    EditText etUserInput;
    RelativeLayout rl_back, llAnalysis;
    TextView tvParagraph;
    TextView typed_txt;
    TextView tvRightCharacterCount;
    TextView tvWrongCharacterCount;
    TextView tvEnteredString;
    int lan;
    SharedPreferences sh;
    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_character_practice);

        context = this;
        // Set true here and again in BackScreen; cleared only while an interstitial is on screen.
        EUGeneralHelper.is_show_open_ad = true;

        sh = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        // 0 selects getChar, and any other value selects hindi_getChar, both here and when more
        // content is appended.
        lan = sh.getInt("language_choice", 0);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        random = new Random();
        tvRightCharacterCount = findViewById(R.id.tvRightCharacterCount);
        tvWrongCharacterCount = findViewById(R.id.tvWrongCharacterCount);
        rl_back = findViewById(R.id.rl_back);
        tvParagraph = findViewById(R.id.tvParagraph);
        etUserInput = findViewById(R.id.etUserInput);
        typed_txt = findViewById(R.id.typed_txt);
        tvEnteredString = findViewById(R.id.tvEnteredString);
        llAnalysis = findViewById(R.id.llAnalysis);
        llAnalysis.setVisibility(View.GONE);
        etUserInput.setSingleLine();
        etUserInput.requestFocus();
        etUserInput.setOnEditorActionListener(new DoneActionListener());
        // nextInt(10) + 1, giving a row number from 1 to 10 inclusive.
        randomNum = random.nextInt((10 - 1) + 1) + 1;

        mydb = new DataBaseHelper(getBaseContext());
        try {
            mydb.createDataBase();
            try {
                mydb.openDataBase();
                if (lan == 0) {
                    paraContent = mydb.getChar(randomNum);
                } else {
                    paraContent = mydb.hindi_getChar(randomNum);
                }
                // The first character is shown from this split; later ones come from
                // paraContentChars, which grows with paraContent.
                String[] paraContentWords = paraContent.split("\\s+");
                randomNum2 = random.nextInt((10 - 1) + 1) + 1;
                setTextColor(randomNum2);
                tvParagraph.setText(paraContentWords[elemCounter]);
                // Now 1, so the watcher grades against token 0 and shows token 1 next.
                elemCounter++;
                etUserInput.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        String enteredCharacters = s.toString();
                        // On the first change the start and end times are equal, so getCPM returns
                        // 0 until a later second is reached.
                        if (firstChar == 0) {
                            Calendar calendar = Calendar.getInstance();
                            millisecondStart = calendar.get(Calendar.MILLISECOND);
                            secondStart = calendar.get(Calendar.SECOND);
                            minuteStart = calendar.get(Calendar.MINUTE);
                            hourofdayStart = calendar.get(Calendar.HOUR_OF_DAY);
                            millisecondEnd = calendar.get(Calendar.MILLISECOND);
                            secondEnd = calendar.get(Calendar.SECOND);
                            minuteEnd = calendar.get(Calendar.MINUTE);
                            hourofdayEnd = calendar.get(Calendar.HOUR_OF_DAY);
                            firstChar = 1;
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            millisecondEnd = calendar.get(Calendar.MILLISECOND);
                            secondEnd = calendar.get(Calendar.SECOND);
                            minuteEnd = calendar.get(Calendar.MINUTE);
                            hourofdayEnd = calendar.get(Calendar.HOUR_OF_DAY);
                        }

                        paraContentChars = paraContent.split("\\s+");
                        // Only one- or two-character text is graded; the empty text produced by
                        // the delayed clear skips this block but still recomputes the stats below.
                        if (enteredCharacters.length() != 0 && enteredCharacters.length() < 3) {
                            // Keeps at least five tokens ahead of the cursor by appending another
                            // random row, joined with a space, whenever fewer remain.
                            if (elemCounter + 5 > paraContentChars.length) {
                                randomNum = random.nextInt((10 - 1) + 1) + 1;
                                if (lan == 0) {
                                    paraContent = paraContent.concat(" " + mydb.getChar(randomNum));
                                } else {
                                    paraContent = paraContent.concat(" " + mydb.hindi_getChar(randomNum));
                                }
                            }
                            // Compares against the token currently shown; a match turns the prompt
                            // to the correct colour and counts as right.
                            if (paraContentChars[elemCounter-1].equals(enteredCharacters)) {
                                tvParagraph.setTextColor(Color.parseColor("#0c9816"));
                                rightCharacterCount++;
                            } else {
                                // A bare space or newline is not graded: the field is cleared and
                                // the counts are redrawn, but the cursor does not move and
                                // enteredCharactersLen does not grow.
                                if (enteredCharacters.equals("\n") || enteredCharacters.equals(" ")) {
                                    if(!(enteredCharacters.equals(" ") || enteredCharacters.contains("\n"))){
                                        enteredstr = enteredstr.concat(enteredCharacters + " ");
                                        highlightWrongChar(2 * enteredCharactersLen, paraContent.substring(0, 2 * enteredCharactersLen), enteredstr);
                                    }

                                    // Clearing is posted rather than done here, so the setText("")
                                    // runs after this callback returns and arrives as a separate
                                    // empty change.
                                    Handler handlePrintRunning = new Handler(Looper.getMainLooper());
                                    handlePrintRunning.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            etUserInput.setText("");
                                        }
                                    }, 275);
                                    tvRightCharacterCount.setText(String.valueOf(rightCharacterCount));
                                    tvWrongCharacterCount.setText(String.valueOf(wrongCharacterCount));
                                    return;
                                } else {
                                    tvParagraph.setTextColor(Color.RED);
                                    wrongCharacterCount++;
                                }
                            }
                            // Right and wrong entries are both appended and counted, so accuracy
                            // is measured over every graded entry.
                            enteredstr = enteredstr.concat(enteredCharacters + " ");
                            enteredCharactersLen++;

                            // Each entry plus its separator takes two characters, so after 3
                            // entries enteredstr "a b c " is compared with the first 6 characters
                            // of paraContent.
                            highlightWrongChar(2*enteredCharactersLen, paraContent.substring(0, 2*enteredCharactersLen), enteredstr);

                            Handler handleActivity = new Handler(Looper.getMainLooper());
                            handleActivity.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    etUserInput.setText("");
                                }
                            }, 275);

                            try {
                                tvRightCharacterCount.setText(String.valueOf(rightCharacterCount));
                                tvWrongCharacterCount.setText(String.valueOf(wrongCharacterCount));

                                // An index past the end of paraContentChars throws. The catch
                                // below logs it so the watcher keeps working.
                                tvParagraph.setText(paraContentChars[elemCounter]);

                                elemCounter++;
                            } catch (Exception e) {
                                Log.e("Error_typing", e.toString());
                            }
                        }
                        // Integer percentage: 7 right out of 9 entries gives 700 / 9 = 77.
                        if(enteredCharactersLen > 0){
                            accuracyCounter =  (100 * rightCharacterCount) / (enteredCharactersLen);
                        }else if(enteredCharactersLen == 0){
                            accuracyCounter = 0;
                        }
                        speedCounter = getCPM(enteredCharactersLen);
                        // The stats panel stays hidden until the first text change, then stays
                        // visible.
                        if (llAnalysis.getVisibility() == View.GONE) {
                            llAnalysis.setVisibility(View.VISIBLE);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                });
                rl_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.startAnimation(push_animation);
                        onBackPressed();
                    }
                });
            } catch (Exception sqle) {
                throw sqle;
            }
        } catch (IOException ioe) {
            // If the database cannot be created, the trace is printed and no watcher or back
            // listener is attached.
            ioe.printStackTrace();
        }

    }


    /**
     * Characters per minute from the start and end time fields; returns 0 unless both fall in the
     * same hour and minute and at least one second has passed.
     */
    public int getCPM(int characterCount) {
        if (hourofdayEnd == hourofdayStart) {
            if (minuteEnd == minuteStart) {

                int sec = secondEnd - secondStart;

                if (sec > 60) {
                    return characterCount;
                }
                // Scales to a minute: 30 characters over 20 seconds gives 30 * 60 / 20 = 90.
                if (sec > 0) {
                    characterCount = characterCount * 60;
                    return characterCount / sec;
                }
            }
        }
        return 0;
    }


    /**
     * Handles the keyboard's Done action by dropping focus from the field and hiding the soft
     * keyboard.
     */
    class DoneActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                etUserInput.clearFocus();
                hideKeyboard(v);
            }
            // Returning false lets the default editor action handling run as well.
            return false;
        }
    }


    /**
     * Colours each position where the typed history differs from the original text; both strings
     * must be at least len characters long, or charAt throws.
     */
    public void highlightWrongChar(int len, String orginalText, String successAttemptText) {
        SpannableStringBuilder spannableStringBuilder;
        spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(successAttemptText);
        for (int i = 0; i < len; i++) {

            if (successAttemptText.charAt(i) != orginalText.charAt(i)) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.wrong_ans));
                // A one-character span per mismatch, so matching characters keep the view's normal
                // colour.
                spannableString.setSpan(foregroundColorSpan, i, i + 1, 0);
            }
        }
        spannableStringBuilder.append(spannableString);
        tvEnteredString.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

    }

    /**
     * The prompt is always set to the white colour resource, whatever value is passed.
     */
    public void setTextColor(int i) {
        tvParagraph.setTextColor(getResources().getColor(R.color.white));

    }


    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ad visibility follows the latest REMOVE_ADS value and
        // connectivity.
        AdMobConsent();
    }

    private void AdMobConsent() {

        // Ads load only when REMOVE_ADS is false and the device is online; in every other case the
        // ad container is hidden.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {

                AdsProcess();

            } else {

                HideViews();
            }

        } else {

            HideViews();
        }
    }

    private void AdsProcess() {

        // Both ad types depend on the GOOGLE_PLAY_STORE_USER_ONLY flag; when it is false, the
        // container is hidden as well.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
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
        AdView ad = new AdView(this);
        ad.setAdSize(getAdSize());
        ad.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad);

    }

    private AdSize getAdSize() {
        // An adaptive anchored banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);

    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: the field stays null until onAdLoaded runs, and it is set
            // back to null on failure, which is how onBackPressed tells whether an ad is ready.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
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

    @Override
    public void onBackPressed() {
        // Uses the same two flags as AdsProcess, so the interstitial is only attempted under the
        // conditions in which it was loaded.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Shows the ad only while the app process is at least STARTED; otherwise the screen
            // closes at once.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is what closes the screen after the ad: the finish happens in
            // BackScreen on dismissal, not after show() returns.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Dropping the reference once the ad is shown prevents the same ad from being
                    // shown again.
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Not shown: the screen closes as it would after a dismissal.
                    BackScreen();
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared while the interstitial is up and set again in BackScreen when it is dismissed.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // Restores the flag before finishing, whichever path led here.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
