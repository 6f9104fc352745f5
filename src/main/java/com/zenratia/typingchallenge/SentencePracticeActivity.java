/*
 * Runs a timed typing drill over paragraphs read from a bundled database. The user types one word
 * at a time into a single-line field. A text watcher checks each keystroke against the highlighted
 * word and paints it green or red. A trailing space scores the word, moves the highlight on, and
 * refreshes the right, wrong, accuracy and analysis views. The displayed text is replaced after
 * every seven words, and the paragraph is extended with another random one when it runs short. On
 * resume, banner and interstitial ads load only when stored flags and connectivity allow, and back
 * navigation may show the interstitial before finishing.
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
import android.text.style.BackgroundColorSpan;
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

public class SentencePracticeActivity extends AppCompatActivity {

    RelativeLayout rl_back;
    EditText etUserInput;
    TextView org_txt, typed_txt, tvParagraph, tvOriginalString, tvShowAccuracy, tvRightCharacterCount, tvWrongCharacterCount, tvEnteredString;
    ColorStateList colorstatelist;
    String green, red, strHighlightBgColor, yellow;
    String[] paraContentArr, paraWordsArr;
    String paraContent;

    /**
     * Character offset in paraContent just past the current word and its following space,
     * recomputed on each keystroke. For "The cat sat" with wordCounter 1 it is 3+1+3+1 = 8.
     */
    int wordsTypedIndex;
    /**
     * startIndex and endIndex mark the typed part of the current word in the displayed text. The
     * nextWord pair marks the word after it, which turns yellow once the current word is done.
     */
    int startIndex, endIndex, nextWordStartIndex, nextWordEndIndex;
    int randomNum;
    LinearLayout llAnalysis;

    Random random;
    DataBaseHelper mydb;
    int accuracyCounter, speedCounter;
    String enteredStr = new String();

    /**
     * Set to 0 until the first text change, then 1, so the start time is captured only once.
     */
    int firstWord = 0;
    boolean painted;
    /**
     * Set to 1 when the latest keystroke is not a prefix of the current word. A word finished
     * while it is 1 is counted wrong.
     */
    int flag = 0;
    /**
     * Words shown per page of displayed text. The current word's index on the page is wordCounter
     * % 7.
     */
    int wordsPerLine = 7;
    int rightWordCount = 0;
    int wordCounter = 0;
    int wrongWordCount = 0;
    Context context;
    SharedPreferences sharedPreferences;
    Animation push_animation;
    int language;

    /**
     * Clock fields rather than full timestamps; getWPM compares them only within the same hour and
     * minute.
     */
    int millisecondStart, secondStart, minuteStart, hourofdayStart;
    int millisecondEnd, secondEnd, minuteEnd, hourofdayEnd;

    //AdMob Variables
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_sentence_practice);

        context = this;
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        sharedPreferences = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        // A value of 0 reads paragraphs with getParagraphEasy; any other value uses
        // gethindi_ParagraphEasy.
        language = sharedPreferences.getInt("language_choice", 0);

        rl_back = findViewById(R.id.rl_back);
        random = new Random();
        green = "#49a554";
        red = "#a54955";
        // In Color.parseColor's AARRGGBB form, the leading 00 alpha makes this highlight
        // background fully transparent.
        strHighlightBgColor = "#00afffcf";
        yellow = "#f0bb55";
        tvRightCharacterCount = findViewById(R.id.tvRightCharacterCount);
        tvWrongCharacterCount = findViewById(R.id.tvWrongCharacterCount);
        tvShowAccuracy = findViewById(R.id.tvShowAccuracy);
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
        // Done clears focus and hides the keyboard. Returning false still lets the default Done
        // handling run.
        etUserInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        etUserInput.clearFocus();
                        hideKeyboard(textView);
                        break;
                }
                return false;
            }
        });

        randomNum = random.nextInt(10) + 1;
        mydb = new DataBaseHelper(getBaseContext());
        // Any exception in this block, including a database failure, is rethrown by the inner
        // catch and then replaced by an Error carrying "Unable to connect".
        try {
            mydb.createDataBase();
            try {
                mydb.openDataBase();

                if (language == 0) {
                    paraContent = mydb.getParagraphEasy(randomNum);
                } else {
                    paraContent = mydb.gethindi_ParagraphEasy(randomNum);
                }
                tvParagraph.setText(paraContent);

                // Only the first word starts highlighted, from offset 0 to its length.
                int firstWordLength = paraContent.split("\\s+")[0].length();
                paintTheWord(yellow, tvParagraph.getText().toString(), 0, firstWordLength);

                etUserInput.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        String currentText = s.toString();
                        int typedTextLength = currentText.length();
                        String str = tvParagraph.getText().toString();


                        // paraContentArr holds every word of the full paragraph from the start,
                        // used for offsets and history. paraWordsArr holds only the words of the
                        // page now displayed.
                        paraContentArr = paraContent.split("\\s+");
                        paraWordsArr = str.split("\\s+");

                        String stringValue = etUserInput.getText().toString();

                        if (stringValue.length() != 0) {
                            // A space anywhere but the end, for example from a paste, strips all
                            // whitespace. setText fires this watcher again with the cleaned text,
                            // which handles it, and this call ends.
                            if (stringValue.contains(" ") && !stringValue.endsWith(" ")) {
                                etUserInput.setText(stringValue.replaceAll("\\s", ""));
                                etUserInput.setSelection(etUserInput.getText().length());
                                return;
                            }
                        }

                        // The first change sets both start and end to the same moment. Later
                        // changes move only the end.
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

                        if (typedTextLength != 0) {
                            startIndex = 0;
                            endIndex = typedTextLength;

                            wordsTypedIndex = 0;

                            // Adds each word up to and including the current one, plus one space
                            // each. This gives the start of the next word in paraContent.
                            for (int i = 0; i <= wordCounter; i++) {
                                wordsTypedIndex = wordsTypedIndex + paraContentArr[i].length();

                                wordsTypedIndex = wordsTypedIndex + 1;
                            }

                            int j = 0;

                            // On the first word, or the first word of a new page (wordCounter % 7
                            // == 0), the loop below does not run, so startIndex stays 0 and j
                            // stays 0.
                            if (wordCounter == 0) {
                                startIndex = 0;
                                endIndex = typedTextLength;
                                j = 0;
                            } else {
                                // Moves startIndex past each earlier word on this page and its
                                // space. On the page "The cat sat" with the third word and "sa"
                                // typed, startIndex = 3+1+3+1 = 8 and endIndex = 10.
                                for (j = 0; j < (wordCounter % wordsPerLine); j++) {
                                    startIndex = startIndex + paraWordsArr[j].length();
                                    startIndex = startIndex + 1;
                                    endIndex = startIndex + typedTextLength;
                                }
                            }
                            // j is now the current word's page position, so the next word starts
                            // one space after it. paraWordsArr must hold a word at j + 1.
                            nextWordStartIndex = startIndex + paraWordsArr[j].length();
                            nextWordStartIndex = nextWordStartIndex + 1;

                            nextWordEndIndex = nextWordStartIndex + paraWordsArr[j + 1].length();

                            // When fewer than 100 characters remain past the current word, a
                            // random paragraph is appended after a space. The arrays were split
                            // before this, so the new words appear on the next keystroke.
                            if (wordsTypedIndex +100 > paraContent.length()) {
                                randomNum = random.nextInt(100) + 1;
                                if (language == 0) {
                                    paraContent = paraContent.concat(" " + mydb.getParagraphEasy(randomNum));
                                } else {
                                    paraContent = paraContent.concat(" " + mydb.gethindi_ParagraphEasy(randomNum));
                                }
                            }

                            // A correct prefix turns the word and the field tint green. It also
                            // resets flag, so an error erased with backspace does not count
                            // against the word.
                            if (paraWordsArr[wordCounter % wordsPerLine].startsWith(currentText) && !currentText.endsWith(" ")) {
                                paintTheWord(green, str, startIndex, endIndex);
                                colorstatelist = ColorStateList.valueOf(Color.parseColor(green));
                                ViewCompat.setBackgroundTintList(etUserInput, colorstatelist);
                                flag = 0;
                            } else {
                                if (!currentText.endsWith(" ")) {
                                    // When the input is longer than the word, the red span stops
                                    // at the word's end and does not spill into the next word.
                                    if (typedTextLength <= paraWordsArr[wordCounter % wordsPerLine].length()) {
                                        paintTheWord(red, str, startIndex, endIndex);
                                    } else {
                                        paintTheWord(red, str, startIndex, startIndex + paraWordsArr[wordCounter % wordsPerLine].length());
                                    }

                                    colorstatelist = ColorStateList.valueOf(Color.RED);
                                    ViewCompat.setBackgroundTintList(etUserInput, colorstatelist);
                                    flag = 1;

                                }
                            }

                            // A trailing space after at least one character finishes the word. The
                            // checks above skip text ending in a space, so no paint happens first.
                            if (currentText.endsWith(" ") && (currentText.indexOf(" ") > 0)) {
                                // Right only when the text before the space equals the word and
                                // the previous keystroke left flag at 0. For example, "cat "
                                // against "cat" counts as right.
                                if (flag == 0 && paraWordsArr[wordCounter % wordsPerLine].equals(currentText.substring(0, typedTextLength - 1))) {
                                    rightWordCount += 1;
                                } else {
                                    wrongWordCount += 1;
                                }

                                wordCounter += 1;
                                // Clearing fires the watcher again with empty text, which skips
                                // this block.
                                etUserInput.setText("");
                                painted = false;

                                // After every seventh word, the page becomes the rest of
                                // paraContent from wordsTypedIndex, which is the start of the next
                                // word, with its first word in yellow.
                                if (wordCounter % wordsPerLine == 0) {
                                    tvParagraph.setText(paraContent.substring(wordsTypedIndex));

                                    paintTheWord(yellow, tvParagraph.getText().toString(), 0, tvParagraph.getText().toString().split("\\s+")[0].length());
                                    painted = true;
                                }
                                // paintTheWord rebuilds the whole text, so the green or red span
                                // on the finished word is dropped and only the next word stays
                                // highlighted.
                                if (!painted) {
                                    paintTheWord(yellow, tvParagraph.getText().toString(), nextWordStartIndex, nextWordEndIndex);
                                }

                                // Rebuilds the expected words typed so far, each followed by one
                                // space, to line up with enteredStr.
                                String originalString = new String();
                                for (int j1 = 0; j1 < wordCounter; j1++) {
                                    originalString = originalString.concat(paraContentArr[j1] + " ");
                                }

                                tvOriginalString.setText(originalString);

                                // Each finished word is added with its single trailing space, so
                                // entered words stay split one-to-one with originalString.
                                enteredStr = enteredStr.concat(currentText);
                                highlightWrongWord(wordCounter, originalString, enteredStr);

                                if (llAnalysis.getVisibility() == View.GONE) {
                                    llAnalysis.setVisibility(View.VISIBLE);
                                }

                                // A neutral tint shows the field is ready for the next word.
                                colorstatelist = ColorStateList.valueOf(Color.parseColor("#555555"));
                                ViewCompat.setBackgroundTintList(etUserInput, colorstatelist);
                            }

                            if (currentText.equals(" ")) {
                                etUserInput.setText("");
                            }

                            // These views count whole words, not characters.
                            tvRightCharacterCount.setText("" + rightWordCount);
                            tvWrongCharacterCount.setText("" + wrongWordCount);
                        }

                        if (wordCounter > 0) {
                            // Integer percentage, truncated: 2 right out of 3 gives 200 / 3 = 66.
                            accuracyCounter = rightWordCount * 100 / wordCounter;
                            tvShowAccuracy.setText(accuracyCounter + "% Accuracy");
                        } else if (wordCounter == 0) {
                            accuracyCounter = 0;
                            tvShowAccuracy.setText(accuracyCounter + " Accuracy");
                        }

                        // Words per minute, from the clock fields captured above.
                        speedCounter = getWPM(wordCounter);
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                });

                rl_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onBackPressed may show an interstitial before the screen closes.
                        v.startAnimation(push_animation);
                        onBackPressed();
                    }
                });

            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw new Error("Unable to connect");
        }

    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the paragraph view's whole text with one colored span over [StartIndex, EndIndex).
     * Indices outside the text make setSpan throw IndexOutOfBoundsException.
     */
    public void paintTheWord(String color, String text, int StartIndex, int EndIndex) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(color));
        final SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(fcs, StartIndex, EndIndex, 0);
        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.parseColor(strHighlightBgColor));
        spannableString.setSpan(backgroundSpan, StartIndex, EndIndex, 0);
        sb.append(spannableString);

        tvParagraph.setText(sb, TextView.BufferType.SPANNABLE);

    }

    /**
     * Marks in red each of the first wordCounter entered words that differs from the expected
     * word. A word's offset is the sum of the earlier entered words' lengths plus one space each.
     * For "teh cat " against "the cat ", offsets 0 to 3 turn red.
     */
    public void highlightWrongWord(int wordCounter, String originalString, String enteredStr) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        final SpannableString spannableString = new SpannableString(enteredStr);

        String[] strValue;
        String[] strEnteredValue;
        int nextWordStartIndex = 0;
        int nextWordEndIndex = 0;
        strValue = originalString.split("\\s+");
        strEnteredValue = enteredStr.split("\\s+");

        for (int j = 0; j < wordCounter; j++) {
            if (j == 0) {
                nextWordEndIndex = strEnteredValue[j].length();
                nextWordStartIndex = 0;
            } else {
                nextWordStartIndex = nextWordStartIndex + strEnteredValue[j - 1].length();
                nextWordStartIndex = nextWordStartIndex + 1;
                nextWordEndIndex = nextWordStartIndex + strEnteredValue[j].length();
            }

            if (!strValue[j].equals(strEnteredValue[j])) {
                final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(red));

                spannableString.setSpan(fcs, nextWordStartIndex, nextWordEndIndex, 0);
            }

        }

        sb.append(spannableString);
        tvEnteredString.setText(sb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns 0 unless the start and end share the same hour and minute, then scales by the
     * seconds elapsed. For 5 words in 20 s the result is 5 * 60 / 20 = 15. Zero elapsed seconds
     * returns 0, avoiding division by zero.
     */
    public int getWPM(int noOfWords) {
        int s = secondEnd - secondStart;

        if (hourofdayEnd != hourofdayStart) {
            return 0;
        }

        if (minuteEnd != minuteStart) {
            return 0;
        }

        if (s > 60) {
            return noOfWords;
        } else if (s > 0) {
            return noOfWords * 60 / s;
        } else {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so ad visibility follows the current flags and connectivity.
        super.onResume();

        //Check for AdMob Show Ad or Remove AdMob
        AdMobConsent();
    }

    //-------------------------AdMob Ads--------------------------------------

    private void AdMobConsent() {
        // Ads load only when REMOVE_ADS is false and the device is online; otherwise the ad
        // container is hidden.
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
        // Ads also require GOOGLE_PLAY_STORE_USER_ONLY to be true.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();

            //Load Interstitial Ad
            LoadAdMobInterstitialAd();

        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Hiding the container leaves any banner already added in place but out of sight.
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
        AdView mAdView = new AdView(SentencePracticeActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    /**
     * The adaptive banner width uses the screen width in dp from the current configuration.
     */
    private AdSize getAdSize() {
        //Adaptive banner as wide as the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. The callback stores the ad when it loads or clears the
            // field when loading fails, so showing depends on which callback has run.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * super is not called; the screen closes through BackScreen, either right away or after the
     * interstitial.
     */
    @Override
    public void onBackPressed() {

        //Check for AdMob Show Ad or Remove AdMob
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                //Show Interstitial AdMob Ad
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
            // The ad is shown only while the app process is at least STARTED; otherwise the screen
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
            // The callback is set before show. Dismissal or a failed show both close the screen,
            // and a shown ad clears the field so it is not shown again.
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

        ad_mob_interstitial.show(this);
        // The flag stays false while the interstitial is up. BackScreen and onCreate set it back
        // to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Finishes first, then applies the exit transition for this close.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
