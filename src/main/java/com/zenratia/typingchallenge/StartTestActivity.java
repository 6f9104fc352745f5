/*
 * Runs a timed typing test. A paragraph is drawn at random from the database for the saved
 * language and difficulty and shown with the current word highlighted. A text watcher checks each
 * keystroke against that word and turns it green or red. A trailing space commits the word as
 * right or wrong and moves the highlight on. A one-second handler loop counts down the saved
 * duration; at zero it stores the counts, speed and accuracy as a record and opens the result
 * screen. A banner ad is loaded on resume when the stored flags and network state allow it.
 */
package com.zenratia.typingchallenge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class StartTestActivity extends AppCompatActivity {

    EditText etUserInput;
    ColorStateList colorstatelist;
    /**
     * Colour strings for a matching word, a mismatching word and the current word; all three are
     * set in onCreate before any painting.
     */
    String paraContent, str, test_time, test_type,red,green,yellow;
    /**
     * paraContentArr holds every word of the full, growing text, while paraWordsArr holds only the
     * words now shown in tvParagraph.
     */
    String[] paraContentArr, paraWordsArr;
    TextView tvParagraph, time, tvEnteredString;
    /**
     * Every committed input, each ending in its trailing space, shown in tvEnteredString with
     * wrong words in red.
     */
    String enteredStr = new String();
    /**
     * wordsPerLine is how many committed words the display holds before it is replaced. flag is 0
     * when the last checked keystroke matched the current word and 1 when it did not. firstWord is
     * 0 until the first text change records the start time.
     */
    int wordsPerLine = 7, flag = 0, lan, firstWord = 0, wordsTypedIndex, nextWordStartIndex, nextWordEndIndex;
    /**
     * Clock fields read from Calendar on text changes; getWPM compares only the hour, minute and
     * second fields.
     */
    int secondStart, secondEnd, minuteStart, minuteEnd, millisecondStart, millisecondEnd, hourofdayStart, hourofdayEnd;
    int startIndex, endIndex;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * wordCounter counts committed words, right or wrong, and indexes the current word in
     * paraContentArr. totaltime is the remaining test time in milliseconds, lowered by check().
     */
    int i = 0, rightWordCount = 0, speedCounter, wordCounter = 0, accuracyCounter, randomNum, mins, totaltime, wrongWordCount = 0;
    DataBaseHelper mydb;
    boolean painted;
    Random random;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    Animation push_animation;
    /**
     * Set when the countdown ends; check() also stops re-posting while it is true.
     */
    boolean test_stop = false;
    SharedPreferences sh;
    LinearLayout ll_reset;

    Context context;
    RelativeLayout rl_back;

    private String strHighlightBgColor;

    //Ad
    AdRequest banner_adRequest;


    RelativeLayout rel_ad_layout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_start_test);

        context = StartTestActivity.this;

        EUGeneralHelper.is_show_open_ad = true;


        // Language comes from the PREFS_NAME file; duration and difficulty come from the
        // TypingSpeedTest file further down.
        sh = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        lan = sh.getInt("language_choice", 0);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        random = new Random();

        green="#49a554";
        red="#a54955";

        strHighlightBgColor="#00afffcf";

        yellow="#f0bb55";

        ll_reset = findViewById(R.id.ll_reset);
        time = findViewById(R.id.time);
        rl_back = findViewById(R.id.rl_back);
        tvParagraph = findViewById(R.id.tvParagraph);
        etUserInput = findViewById(R.id.etUserInput);
        tvEnteredString = findViewById(R.id.tvEnteredString);

        etUserInput.setSingleLine();
        etUserInput.requestFocus();
        etUserInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's default handling of the action run after the
                // keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etUserInput.clearFocus();
                    hideKeyboard(v);
                }
                return false;
            }
        });
        
        // Picks a paragraph number from 1 to 100 inclusive for the database getters.
        randomNum = random.nextInt(100) + 1;
        mydb = new DataBaseHelper(getBaseContext());
        try {
            mydb.createDataBase();
        } catch (Exception e) {
            // A database that cannot be created ends onCreate with an Error rather than showing an
            // empty test.
            throw new Error("Unable to connect");
        }
        try {
            mydb.openDataBase();
            sharedpreferences = getSharedPreferences("TypingSpeedTest", MODE_PRIVATE);
            editor = sharedpreferences.edit();
            // Defaults apply when nothing was saved: a one-minute Easy test.
            test_time = sharedpreferences.getString("rox_test_time", "1 Minute");
            test_type = sharedpreferences.getString("rox_test_type", "Easy");
            
            // Language 0 uses the plain getters and any other value uses the gethindi_ getters;
            // each difficulty block only assigns paraContent when test_type matches it.
            if (lan == 0) {
                if (test_type.equals("Easy")) {
                    paraContent = mydb.getParagraphEasy(randomNum);
                }
            } else {
                if (test_type.equals("Easy")) {
                    paraContent = mydb.gethindi_ParagraphEasy(randomNum);
                }
            }
            if (lan == 0) {
                if (test_type.equals("Medium")) {
                    paraContent = mydb.getParagraphMedium(randomNum);
                }
            } else {
                if (test_type.equals("Medium")) {
                    paraContent = mydb.gethindi_ParagraphMedium(randomNum);
                }
            }
            if (lan == 0) {
                if (test_type.equals("Hard")) {
                    paraContent = mydb.getParagraphHard(randomNum);
                }
            } else {
                if (test_type.equals("Hard")) {
                    paraContent = mydb.gethindi_ParagraphHard(randomNum);
                }
            }
            // Each known duration sets the clock label, the millisecond budget and mins. Any other
            // stored value leaves totaltime at 0, so the first tick ends the test.
            if (test_time.equals("1 Minute")) {
                time.setText("01:00");
                totaltime = 60000;
                mins = 1;
            }
            if (test_time.equals("2 Minutes")) {
                time.setText("02:00");
                totaltime = 120000;
                mins = 2;
            }
            if (test_time.equals("5 Minutes")) {
                time.setText("05:00");
                totaltime = 300000;
                mins = 5;
            }
            if (test_time.equals("10 Minutes")) {
                time.setText("10:00");
                totaltime = 600000;
                mins = 10;
            }
            if (test_time.equals("15 Minutes")) {
                time.setText("15:00");
                totaltime = 900000;
                mins = 15;
            }
            if (test_time.equals("20 Minutes")) {
                time.setText("20:00");
                totaltime = 1200000;
                mins = 20;
            }
            if (test_time.equals("25 Minutes")) {
                time.setText("25:00");
                totaltime = 1500000;
                mins = 25;
            }
            if (test_time.equals("30 Minutes")) {
                time.setText("30:00");
                totaltime = 1800000;
                mins = 30;
            }
            test_stop = false;
            ll_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    // Reset restarts from TestActivity and finishes this screen.
                    startActivity(new Intent(getApplicationContext(), TestActivity.class));
                    finish();
                }
            });
            tvParagraph.setText(paraContent);
            // Highlights the first word at the start of a fresh test, spanning from 0 to the
            // length of the first whitespace-separated token.
            paintTheWord(yellow, tvParagraph.getText().toString(), 0, paraContent.split("\\s+")[0].length());
            etUserInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void afterTextChanged(Editable s) {
                    String convertString = s.toString();
                    int length = convertString.length();
                    String newParaString = tvParagraph.getText().toString();
                    // Both word arrays are split again on every change because paraContent can
                    // grow and the displayed text can be replaced.
                    paraContentArr = paraContent.split("\\s+");
                    paraWordsArr = newParaString.split("\\s+");
                    String etString = etUserInput.getText().toString();
                    // Only a trailing space ends a word, so a space in the middle is removed. For
                    // example, "ab c" becomes "abc". setText re-enters this watcher with the
                    // cleaned text, which handles it, and this call ends.
                    if (!(etString.length() == 0) && etString.contains(" ") && !etString.endsWith(" ")) {
                        etUserInput.setText(etString.replaceAll("\\s", ""));
                        etUserInput.setSelection(etUserInput.getText().length());
                        return;
                    }
                    // The first text change sets both start and end to the same instant; later
                    // changes move only the end, so getWPM measures from the first keystroke.
                    if (firstWord == 0) {
                        Calendar calendar = Calendar.getInstance();
                        millisecondStart = calendar.get(Calendar.MILLISECOND);
                        secondStart = calendar.get(Calendar.SECOND);
                        minuteStart = calendar.get(Calendar.MINUTE);
                        hourofdayStart = calendar.get(Calendar.HOUR_OF_DAY);
                        millisecondEnd = calendar.get(Calendar.MILLISECOND);
                        secondEnd = calendar.get(Calendar.SECOND);
                        minuteEnd = calendar.get(Calendar.MINUTE);
                        hourofdayEnd = calendar.get(Calendar.HOUR_OF_DAY);
                        firstWord = 1;
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        millisecondEnd = calendar.get(Calendar.MILLISECOND);
                        secondEnd = calendar.get(Calendar.SECOND);
                        minuteEnd = calendar.get(Calendar.MINUTE);
                        hourofdayEnd = calendar.get(Calendar.HOUR_OF_DAY);
                    }
                    if (length != 0) {

                        // Offsets are rebuilt from scratch on each change from the word counter
                        // and the displayed words.
                        startIndex = 0;
                        endIndex = length;
                        wordsTypedIndex = 0;
                        nextWordStartIndex = 0;
                        nextWordEndIndex = 0;
                        // wordsTypedIndex ends just past the current word and its following space.
                        // With text "the cat sat" and wordCounter 0 it is 3 + 1 = 4, the start of
                        // "cat".
                        for (int i = 0; i <= wordCounter; i++) {
                            wordsTypedIndex = wordsTypedIndex + paraContentArr[i].length();
                            wordsTypedIndex++;
                        }

                        if (wordCounter == 0) {
                            startIndex = 0;
                            endIndex = length;

                        } else {

                            // Sums the lengths of the displayed words before the current one, plus
                            // one space each. With display "the cat sat on" and wordCounter 9, 9 %
                            // 7 = 2 gives 3 + 1 + 3 + 1 = 8, the start of "sat"; typing "sa" makes
                            // endIndex 10.
                            for (int i = 0; i < (wordCounter % wordsPerLine); i++) {
                                startIndex = startIndex + (paraWordsArr[i]).length();
                                startIndex++;
                                endIndex = startIndex + length;
                            }
                        }

                        // The next word begins one space after the current displayed word.
                        // nextWordEndIndex uses the word after it on the display, so the yellow
                        // highlight can move there without rescanning.
                        nextWordStartIndex = startIndex + (paraWordsArr[(wordCounter % wordsPerLine)]).length();
                        nextWordStartIndex++;
                        nextWordEndIndex = ((paraWordsArr[(wordCounter % wordsPerLine) + 1]).length()) + nextWordStartIndex;

                        // When fewer than 100 characters remain past the current word, another
                        // random paragraph of the chosen test_type is appended.
                        if ((wordsTypedIndex + 100) > paraContent.length()) {
                            randomNum = random.nextInt(100) + 1;
                            if (lan == 0) {
                                paraContent = paraContent.concat(" " + (test_type.equals("Hard") ? mydb.getParagraphHard(randomNum) : test_type.equals("Medium") ? mydb.getParagraphMedium(randomNum) : mydb.getParagraphEasy(randomNum)));
                            } else {
                                paraContent = paraContent.concat(" " + (test_type.equals("Hard") ? mydb.gethindi_ParagraphHard(randomNum) : test_type.equals("Medium") ? mydb.gethindi_ParagraphMedium(randomNum) : mydb.gethindi_ParagraphEasy(randomNum)));
                            }
                        }
                        // A prefix of the current word, such as "ca" for "cat", is painted green
                        // over the typed length.
                        if (paraWordsArr[(wordCounter % wordsPerLine)].startsWith(convertString) && !convertString.endsWith(" ")) {
                            paintTheWord(green, newParaString, startIndex, endIndex);
                            colorstatelist = ColorStateList.valueOf(Color.parseColor(green));
                            ViewCompat.setBackgroundTintList(etUserInput, colorstatelist);
                            flag = 0;
                        } else if (!convertString.endsWith(" ")) {
                            // A red span is capped at the word's own length. For "cat" with "catt"
                            // typed, length 4 exceeds 3, so red covers startIndex to startIndex +
                            // 3.
                            if (length <= (paraWordsArr[(wordCounter % wordsPerLine)]).length()) {
                                paintTheWord(red, newParaString, startIndex, endIndex);
                            } else {
                                paintTheWord(red, newParaString, startIndex, startIndex + (paraWordsArr[(wordCounter % wordsPerLine)]).length());
                            }
                            colorstatelist = ColorStateList.valueOf(Color.RED);
                            ViewCompat.setBackgroundTintList(etUserInput, colorstatelist);
                            flag = 1;
                        }
                        // A trailing space commits the word only when the input does not begin
                        // with a space.
                        if (convertString.endsWith(" ") && convertString.indexOf(" ") > 0) {
                            // flag still reflects the keystroke before the space, since a
                            // space-ended input skips both colouring branches. Typing "cat" and
                            // then "cat " for the word "cat" counts as right; anything else counts
                            // as wrong.
                            if ((flag == 0) && (paraWordsArr[(wordCounter % wordsPerLine)]).equals(convertString.substring(0, length - 1))) {
                                rightWordCount++;
                            } else
                                wrongWordCount++;


                            wordCounter++;
                            // Clearing the field runs this watcher again with empty text, which
                            // only updates the end time, accuracy and speed.
                            etUserInput.setText("");
                            painted = false;
                            // After every seventh committed word the display is replaced by the
                            // text from the next word onward. This is why word indices taken
                            // modulo wordsPerLine start again at 0.
                            if ((wordCounter % wordsPerLine) == 0) {
                                tvParagraph.setText(paraContent.substring(wordsTypedIndex));
                                paintTheWord(yellow, tvParagraph.getText().toString(), 0, (tvParagraph.getText().toString().split("\\s+")[0]).length());
                                painted = true;
                            }
                            // Otherwise the yellow highlight moves to the next word on the same
                            // display; repainting also drops the previous green or red span.
                            if (!painted) {
                                paintTheWord(yellow, tvParagraph.getText().toString(), nextWordStartIndex, nextWordEndIndex);
                            }
                            // Rebuilds the expected text as the first wordCounter words, each with
                            // one trailing space, for highlightWrongWord and the saved record.
                            str = new String();
                            for (int i = 0; i < wordCounter; i++) {
                                str = str.concat(paraContentArr[i] + " ");
                            }

                            enteredStr = enteredStr.concat(convertString);

                            highlightWrongWord(wordCounter, str, enteredStr);

                            colorstatelist = ColorStateList.valueOf(Color.parseColor("#555555"));
                            ViewCompat.setBackgroundTintList(etUserInput, colorstatelist);
                        }
                        // A lone space is discarded without counting a word.
                        if (convertString.equals(" ")) {
                            etUserInput.setText("");
                        }

                    }

                    // Integer percentage of right words among committed ones: 7 right out of 9
                    // gives 700 / 9 = 77.
                    if (wordCounter > 0) {
                        accuracyCounter = ((rightWordCount * 100) / wordCounter);
                    } else if (wordCounter == 0) {
                        accuracyCounter = 0;
                    }
                    // Speed counts every committed word, right or wrong.
                    speedCounter = getWPM(wordCounter);
                }
            });
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });
            check();
        } catch (Exception e) {
            throw new Error("Unable to connect");
        }
    }

    /**
     * Posts a one-second tick to the main-thread handler. Each tick lowers totaltime and posts the
     * next tick, so the countdown starts when the screen is created, not at the first keystroke.
     */
    public void check() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if(totaltime>0&&!test_stop) {
                        // From 60000 the first tick leaves 59000, shown as "00:59": 0 minutes and
                        // 59 - 0 seconds.
                        totaltime=totaltime-1000;
                        time.setText(String.format("%02d:%02d",

                                TimeUnit.MILLISECONDS.toMinutes(totaltime),

                                TimeUnit.MILLISECONDS.toSeconds(totaltime) -

                                        TimeUnit.MINUTES.toSeconds(

                                                TimeUnit.MILLISECONDS.toMinutes(totaltime))));
                        check();
                }
                else {
                    // Reached on the tick after the clock shows 00:00, or once test_stop is set.
                    // Input is hidden so no further words can be committed before saving.
                    test_stop = true;
                    tvParagraph.setVisibility(View.GONE);
                    etUserInput.setVisibility(View.GONE);
                    try {
                        // Saves the right and wrong counts, the speed with a " WPM" suffix, the
                        // accuracy, the user name, the formatted current time, the expected and
                        // entered text, the duration and the difficulty. A failed insert is
                        // ignored, so the result screen still opens.
                        mydb.Insertrecord("" + rightWordCount, "" + wrongWordCount, (speedCounter) + " WPM", accuracyCounter + "", TestActivity.userName, setDateFormat(System.currentTimeMillis()), str, tvEnteredString.getText().toString(), test_time,test_type);

                        Toast toast = Toast.makeText(getApplicationContext(), "Record Save", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception e) {
                    }
                    startActivity(new Intent(getApplicationContext(), TestResultActivity.class));
                    finish();
                }
                }
        }, 1000);
    }

    public int getWPM(int i) {
        // Only start and end times within the same hour and minute are compared: a span of 1 to 60
        // seconds gives words per minute, any other span returns 0.
        if (hourofdayEnd == hourofdayStart) {
            if (minuteEnd == minuteStart) {
                // Seconds are compared within the same minute. For 12 words, with start second 10
                // and end second 40, the span is 30 and the result is 12 * 60 / 30 = 24, using
                // integer division.
                int timeCalculated = secondEnd - secondStart;
                if (timeCalculated > 60) {
                    return i;
                } else if (timeCalculated > 0) {
                    return i * 60 / timeCalculated;
                }
            }
        }
        return 0;
    }

    /**
     * Colours red each entered word that differs from the expected word at the same position, for
     * the first subIndex words. The spans are placed on secondWord, and the result is shown in
     * tvEnteredString. Any exception, such as too few words after splitting, is printed and leaves
     * the previous text shown.
     */
    public void highlightWrongWord(int subIndex, String firstWord, String secondWord) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString secondBeginWord = new SpannableString(secondWord);
            String[] firstWordString = firstWord.split("\\s+");
            String[] secondBeginWordString = secondWord.split("\\s+");
            int startHighlightWord = 0, endHighlightWord = 0;
            for (int i = 0; i < subIndex; i++) {
                if (i == 0) {
                    startHighlightWord = 0;
                    endHighlightWord = secondBeginWordString[i].length();
                } else {
                    // Offsets come from the entered words plus one space each. For "teh cat ", the
                    // second word gets start 3 + 0 + 1 = 4 and end 7.
                    startHighlightWord = secondBeginWordString[i - 1].length() + startHighlightWord + 1;
                    endHighlightWord = secondBeginWordString[i].length() + startHighlightWord;
                }
                if (!(firstWordString[i]).equals(secondBeginWordString[i])) {
                    secondBeginWord.setSpan(new ForegroundColorSpan(Color.parseColor(red)), startHighlightWord, endHighlightWord, 0);
                }
            }

            builder.append(secondBeginWord);
            tvEnteredString.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard using the window token of the given view; nothing happens if the
        // service is absent.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds tvParagraph from plain text, so only one word is styled at a time and earlier spans
     * are dropped. The first parameter is a colour string, not the str field.
     */
    public void paintTheWord(String str, String paraWords, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString paragraphWord = new SpannableString(paraWords);


        // The same start and end bound both the text colour and the background span.
        paragraphWord.setSpan(new ForegroundColorSpan(Color.parseColor(str)), start, end, 0);
        paragraphWord.setSpan(new BackgroundColorSpan(Color.parseColor(strHighlightBgColor)), start, end, 0);


        // Show the paragraph with the styled span
        builder.append(paragraphWord);
        tvParagraph.setText(builder, TextView.BufferType.SPANNABLE);
    }

    public static String setDateFormat(long data) {
        // Formats a millisecond time with the default locale and time zone, then upper-cases the
        // result, so the month abbreviation appears in capitals.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        return sdf.format(new Date(data)).toUpperCase();
    }

    //tHIS SECTION FOR CODE IS USED FOR BANNER Ad


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the ad area is shown or hidden again each time the screen
        // returns.
        AdMobConsent();

    }


    private void AdMobConsent() {


        // A banner is only attempted when REMOVE_ADS is false, the device is online and
        // GOOGLE_PLAY_STORE_USER_ONLY is true; every other case hides the ad area.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(context)) {

                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }

    }

    private void AdsProcess() {

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {

        // The ad layout is looked up each time instead of being cached in onCreate.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {


            //Generate Ad Request
            banner_adRequest = new AdRequest.Builder().build();

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            // One banner per screen: a later resume keeps the one added before.
            if (rel_ad_layout.getChildCount() > 0) {
                return;
            }

            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            // The banner unit id is read from EUGeneralHelper; the size comes from getAdSize and
            // must be set before loading.
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

            adView.loadAd(banner_adRequest);
            rel_ad_layout.addView(adView);


    }

    //Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
            // Uses the anchored adaptive banner size for the current orientation, based on the
            // configuration's width in dp.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A test left by back or reset stops its clock, so it saves no record and opens no result.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then BackScreen sets the same open-ad flag as
        // onCreate and applies the exit transition.
        super.onBackPressed();

        BackScreen();
    }

    private void BackScreen() {

        EUGeneralHelper.is_show_open_ad = true;

        // finish() comes before the exit transition so the transition applies to leaving this
        // screen.
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

}
