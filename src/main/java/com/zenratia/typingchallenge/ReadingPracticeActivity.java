/*
 * Runs a timed rapid-reading drill. On creation it opens the bundled database and fetches one
 * paragraph, chosen by a random number from 1 to 100. The start button then drives a
 * CountDownTimer, and each tick advances elemCounter through the paragraph's words and redraws the
 * remaining time. Two dialogs set the tick length (wordDelay) and the group size (num), which the
 * timer and updateCountDownText read from shared fields. On every resume, saved flags and
 * connectivity decide whether a banner shows and an interstitial is preloaded. Leaving the screen
 * goes through that interstitial when one is loaded, and otherwise straight to BackScreen.
 */
package com.zenratia.typingchallenge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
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

import java.util.Locale;
import java.util.Random;

public class ReadingPracticeActivity extends AppCompatActivity {

    Context context;

    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rl_back, rel_ad_layout;

    DataBaseHelper mydb;

    TextView txt_reading, txt_readingtime;
    Animation push_animation;

    LinearLayout lin_strat, lin_wpm, lin_wat, lin_reset;

    TextView txt_wat, txt_wpm;

    CountDownTimer mCountDownTimer;

    int count;
    /**
     * Index in split of the next word to show. It advances by num on each tick and goes back to 0
     * only through the reset button's handler, not inside resetTimer.
     */
    int elemCounter = 0;
    /**
     * Milliseconds per tick, 1000 by default, which is 60 ticks a minute. The speed dialog
     * replaces it with 60000 divided by the chosen rate.
     */
    int wordDelay = 1000;
    int index = 0;
    /**
     * Words shown per tick, from 1 to 5, as set by wat(). It starts at 1.
     */
    int num = 1;
    int randomNum;
    /**
     * Remaining countdown time. It is kept between starts so a restart resumes, and only
     * resetTimer puts it back to START_TIME_IN_MILLIS.
     */
    long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    boolean mTimerRunning;

    /**
     * 600000 ms is ten minutes, which updateCountDownText shows as 10:00.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    Random random = new Random();
    String paraContent;
    String[] split;
    String display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(ReadingPracticeActivity.this);
        setContentView(R.layout.activity_reading_practice);
        context = ReadingPracticeActivity.this;
        // The flag is true on entry. Only DisplayInterstitialAd sets it false, and BackScreen sets
        // it true again.
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        txt_reading = findViewById(R.id.txt_reading);
        txt_readingtime = findViewById(R.id.txt_readingtime);
        lin_strat = findViewById(R.id.lin_strat);
        lin_wpm = findViewById(R.id.lin_wpm);
        lin_wat = findViewById(R.id.lin_wat);
        lin_reset = findViewById(R.id.lin_reset);
        txt_wat = findViewById(R.id.txt_wat);
        txt_wpm = findViewById(R.id.txt_wpm);
        rl_back = findViewById(R.id.rl_back);
        // nextInt(100) gives 0 to 99, so randomNum runs from 1 to 100 and is the key passed to
        // getParagraphHard.
        randomNum = random.nextInt(100) + 1;
        mydb = new DataBaseHelper(getBaseContext());
        // A failure to create or open the database, read the paragraph or wire the buttons ends in
        // an Error. The activity stops there instead of running with paraContent unset, which the
        // tick handler splits.
        try {
            mydb.createDataBase();
            // The inner catch rethrows the same exception, so it reaches the outer catch
            // unchanged.
            try {
                mydb.openDataBase();
            } catch (Exception e) {
                throw e;
            }

            paraContent = mydb.getParagraphHard(randomNum);

            lin_strat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    startTimer();
                }
            });

            // The word position is cleared before resetTimer. Its call to updateCountDownText then
            // shows the first group at once with the full time, which leaves elemCounter at num.
            lin_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    elemCounter = 0;
                    resetTimer();
                }
            });

            lin_wpm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wpm();
                }
            });

            lin_wat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wat();
                }
            });

            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            throw new Error("Unable to connect");
        }

    }

    /**
     * When no timer has been created yet, nothing happens.
     */
    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void resetTimer() {
        // The running clock stops, and the start button shows again for a new round.
        cancelTimer();
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        lin_strat.setVisibility(View.VISIBLE);
        updateCountDownText();
    }

    private void startTimer() {
        // wordDelay is both the tick interval and the time each word group stays on screen, and it
        // is read only here, so a speed picked in wpm() applies from the next start. The countdown
        // begins from mTimeLeftInMillis, so a restart continues from the time left, in place of the
        // clock that was running.
        cancelTimer();
        // Each tick stores the time left back into mTimeLeftInMillis before redrawing, which is
        // what lets a cancel followed by a start pick up where the clock stopped.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, wordDelay) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
            }
        }.start();
        // This flag is set true here and false only in onFinish. cancelTimer does not change it.
        mTimerRunning = true;
    }

    /**
     * Opens the speed picker. Each option sets wordDelay to 60000 divided by a rate, writes the
     * rate label and dismisses. Each call builds a new dialog with fresh listeners.
     */
    public void wpm() {
        final Dialog dialog = new Dialog(ReadingPracticeActivity.this);
        dialog.setContentView(R.layout.customwpmdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        LinearLayout lin250 = dialog.findViewById(R.id.lin250);
        lin250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the chosen speed in words per minute, and wordDelay is the
                // milliseconds per tick that give it.
                wordDelay = 60000 / 250;
                txt_wpm.setText("250");
                dialog.dismiss();
            }
        });

        LinearLayout lin500 = dialog.findViewById(R.id.lin500);
        lin500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 60000 / 500 gives 120 ms per tick.
                wordDelay = 60000 / 500;
                txt_wpm.setText("500");
                dialog.dismiss();
            }
        });

        LinearLayout lin750 = dialog.findViewById(R.id.lin750);
        lin750.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer division gives 85 ms here, not 85.7, which is about 706 words a minute.
                wordDelay = 60000 / 700;
                txt_wpm.setText("700");
                dialog.dismiss();
            }
        });

        LinearLayout lin1000 = dialog.findViewById(R.id.lin1000);
        lin1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 60000 / 1000 gives 60 ms per tick.
                wordDelay = 60000 / 1000;
                txt_wpm.setText("1000");
                dialog.dismiss();
            }
        });

    }

    // Shows the next group of num words and the remaining time.
    private void updateCountDownText() {
        // The remaining time is split into minutes and seconds. For example, 125400 ms is 125 s,
        // which becomes 2 minutes and 5 seconds and is drawn as 02:05.
        int seconds = (int) (mTimeLeftInMillis / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        // The paragraph is split again on every tick, and any run of whitespace counts as one
        // separator.
        split = paraContent.split("\\s+");
        count = split.length - 5;
        // Groups stop once more than 50 words have been shown; from then on each tick shows "Tap
        // to Reset" and hides the start button, while the clock keeps counting until reset.
        if (elemCounter > 50) {
            txt_reading.setText("Tap to Reset");
            lin_strat.setVisibility(View.GONE);
        } else {

            // Exactly one branch matches num. Each reads num consecutive words starting at
            // elemCounter, joins them with single spaces and moves elemCounter past them. With num
            // 3 and elemCounter 6, it shows split[6] to split[8] and leaves elemCounter at 9. Each
            // branch needs split to hold at least elemCounter + num words.
            if (num == 1) {
                display = split[elemCounter];
                elemCounter++;
                txt_reading.setText(display);
            }
            if (num == 2) {
                // index starts at elemCounter, and each ++index moves to the next word before it
                // is read, so this pair is split[elemCounter] and split[elemCounter + 1].
                index = elemCounter;
                display = split[index] + " " + split[++index];
                elemCounter = elemCounter + 2;
                txt_reading.setText(display);
            }
            if (num == 3) {
                index = elemCounter;
                display = split[index] + " " + split[++index] + " " + split[++index];
                elemCounter = elemCounter + 3;
                txt_reading.setText(display);
            }
            if (num == 4) {
                index = elemCounter;
                display = split[index] + " " + split[++index] + " " + split[++index] + " " + split[++index];
                elemCounter = elemCounter + 4;
                txt_reading.setText(display);
            }
            if (num == 5) {
                index = elemCounter;
                display = split[index] + " " + split[++index] + " " + split[++index] + " " + split[++index] + " " + split[++index];
                elemCounter = elemCounter + 5;
                txt_reading.setText(display);
            }

        }
        // %02d pads each part to two digits, so 9 minutes and 5 seconds reads 09:05.
        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        txt_readingtime.setText(timeLeftFormatted);
    }

    /**
     * Opens the group-size picker, built the same way as wpm. Because updateCountDownText reads
     * num on every tick, a new size takes effect at the next tick even while the clock runs.
     */
    public void wat() {
        final Dialog dialog = new Dialog(ReadingPracticeActivity.this);
        dialog.setContentView(R.layout.customwatdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        LinearLayout lin1 = dialog.findViewById(R.id.lin1);
        lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 1;
                txt_wat.setText("1");
                dialog.dismiss();
            }
        });

        LinearLayout lin2 = dialog.findViewById(R.id.lin2);
        lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 2;
                txt_wat.setText("2");
                dialog.dismiss();
            }
        });

        LinearLayout lin3 = dialog.findViewById(R.id.lin3);
        lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 3;
                txt_wat.setText("3");
                dialog.dismiss();
            }
        });

        LinearLayout lin4 = dialog.findViewById(R.id.lin4);
        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 4;
                txt_wat.setText("4");
                dialog.dismiss();
            }
        });

        LinearLayout lin5 = dialog.findViewById(R.id.lin5);
        lin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 5;
                txt_wat.setText("5");
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock stops with the screen.
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad checks and the interstitial load are repeated each time
        // the screen comes back.
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false and the device is online. In either other case the ad
     * container is hidden.
     */
    private void AdMobConsent() {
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
            // GOOGLE_PLAY_STORE_USER_ONLY must also be true. Both the banner and the interstitial
            // load depend on it, and onBackPressed checks the same flag.
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                LoadAdMobBannerAd();
                LoadAdMobInterstitialAd();
            } else {
                HideViews();
            }
    }

    /**
     * The container is looked up here each time because rel_ad_layout is only assigned inside
     * these ad methods.
     */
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
        AdView ad_mobView = new AdView(this);
        // The banner height is an anchored adaptive size for the current orientation, based on the
        // screen width in dp.
        ad_mobView.setAdSize(getAdSize());
        ad_mobView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_mobView.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_mobView);
    }

    private AdSize getAdSize() {
        int adWidth = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // The load runs asynchronously. ad_mob_interstitial is filled only when onAdLoaded
            // runs, so a back press before then finds it null and goes straight to BackScreen.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing the field on failure sends ShowAdMobInterstitialAd to
                            // BackScreen instead of showing an old ad.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Either the interstitial or BackScreen ends the screen.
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
            // The ad shows only while the whole app process is at least STARTED, meaning in the
            // foreground. Otherwise the screen simply closes.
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
                    // The loaded ad is dropped once it has been shown. Only a new load, which
                    // happens on the next resume, fills the field again.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(ReadingPracticeActivity.this);
        // The flag stays false while the interstitial is up. BackScreen, called on dismissal or
        // failure, sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // Setting the flag true undoes the false set while an interstitial was showing, before
        // this screen finishes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // The exit transition is applied right after finish so it animates this screen's closing.
        AppConstants.overridePendingTransitionExit(ReadingPracticeActivity.this);
    }

}
