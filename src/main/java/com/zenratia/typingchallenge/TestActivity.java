/*
 * Sets up a typing test: a name dialog opens as soon as the screen is created, duration and
 * difficulty are picked from their own dialogs, a language is picked from a spinner, and the start
 * button opens StartTestActivity only once name, duration and difficulty have all been set during
 * this screen's life. Duration and difficulty are stored as display strings in the
 * "TypingSpeedTest" preferences, the language index goes to "PREFS_NAME", and the name goes to the
 * static userName field. Three boolean flags record which inputs were set, and only the start
 * button reads all three together. On each resume a banner and an interstitial are loaded when the
 * remove-ads flag is off, the device is online and the play-store-user flag is on; otherwise the
 * ad area is hidden. Back shows the loaded interstitial, when there is one, before finishing the
 * screen.
 */
package com.zenratia.typingchallenge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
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
import com.zenratia.typingchallenge.adapter.CustomAdapter;

public class TestActivity extends AppCompatActivity {

    LinearLayout lin_level,lin_settime,lin_strattest;
    RelativeLayout rl_back;
    TextView testtime, testtype;
    /**
     * Two separate preference files are used: sharedpreferences ("TypingSpeedTest") holds the
     * duration and difficulty strings, and sharedPref ("PREFS_NAME") holds the language index.
     */
    SharedPreferences sharedpreferences, sharedPref;
    SharedPreferences.Editor editor, prefEditor;
    String test_time, test_type;
    /**
     * Because it is static, the name outlives this activity and is shared by every instance. It is
     * set only by the save button in name(), which accepts any non-empty text.
     */
    public static String userName;
    /**
     * The gate flags become true only through dialog clicks. Values loaded from preferences fill
     * the labels but never set a flag, so the user must choose again on every visit.
     */
    boolean nameEntered = false, time = false, level = false;
    Spinner mSpinner;
    int userChoice;
    /**
     * The spinner position follows this array order: 0 is English and 1 is Hindi. Position 1 is
     * the case that opens the info dialog.
     */
    String[] language={"English","Hindi"};

    // advertisement
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * This stays null until the load callback succeeds. It is set back to null when a load fails
     * or once the ad has been shown.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_test);
        context = this;
        // Set true here; DisplayInterstitialAd sets it false while the interstitial is up, and
        // BackScreen sets it true again.
        EUGeneralHelper.is_show_open_ad = true;

        sharedPref = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

        mSpinner = findViewById(R.id.mSpinner);

        // These repeat the field defaults, so a new screen always starts with no inputs counted.
        nameEntered = false;
        time = false;
        level = false;

        lin_level = findViewById(R.id.lin_level);
        lin_settime = findViewById(R.id.lin_settime);
        lin_strattest = findViewById(R.id.lin_strattest);

        testtype = findViewById(R.id.testtype);
        testtime = findViewById(R.id.testtime);
        rl_back = findViewById(R.id.rl_back);

        sharedpreferences = getSharedPreferences("TypingSpeedTest",
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The defaults "1 Minute" and "Easy" apply when nothing is saved. They are only shown in
        // the labels and do not count as choices.
        test_time = sharedpreferences.getString("rox_test_time","1 Minute");
        test_type = sharedpreferences.getString("rox_test_type","Easy");

        testtime.setText(test_time);
        testtype.setText(test_type);

        lin_strattest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The non-short-circuit & gives the same result as && here. For example, if a name
                // is saved and a level is picked but no duration is chosen, time is false and the
                // toast appears.
                if (nameEntered & time & level )
                {

                    // The flags are cleared and the screen is finished directly. This path skips
                    // onBackPressed, so no interstitial is shown when a test starts.
                    startActivity(new Intent(getApplicationContext(),StartTestActivity.class));
                    nameEntered = false;
                    time = false;
                    level = false;
                    finish();

                }
                else
                    {
                        Toast toast = Toast.makeText(TestActivity.this,
                                "Please select inputs", Toast.LENGTH_SHORT);
                        toast.show();
                    }
            }
        });



        lin_settime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timer();
            }
        });

        lin_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tints the spinner's background, arrow included, with the down_arrow colour using
        // SRC_ATOP.
        mSpinner.getBackground().setColorFilter(getResources().getColor(R.color.down_arrow), PorterDuff.Mode.SRC_ATOP);
        CustomAdapter adapter=new CustomAdapter(language,this);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the position back from the spinner; inside this callback it equals the
                // position argument.
                userChoice=mSpinner.getSelectedItemPosition();
                prefEditor = sharedPref.edit();
                prefEditor.putInt("language_choice",userChoice);
                // commit writes the language index synchronously, so it is on disk before any
                // dialog appears.
                prefEditor.commit();

                // Only Hindi opens the info dialog. Each time Hindi is selected a new dialog is
                // created, and its OK button only dismisses it.
                if (userChoice==1){
                    Dialog info_dialog = new Dialog(TestActivity.this, R.style.TransparentBackground);
                    info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    info_dialog.setContentView(R.layout.info_dialog);

                    LinearLayout dialog_conform_btn_ok = info_dialog.findViewById(R.id.dialog_conform_btn_ok);
                    dialog_conform_btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            info_dialog.dismiss();
                        }
                    });
                    info_dialog.show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The name prompt opens before any other choice can be made. Cancelling it leaves
        // nameEntered false, so the start button keeps showing the toast.
        name();
    }

    /**
     * Opens the duration dialog, which has eight options. Each option sets the time flag, stores
     * its label text (such as "5 Minutes", not a number) under rox_test_time, commits it, updates
     * the label and closes the dialog.
     */
    public void Timer() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.customtimmerdialog);
        // A transparent window, so only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        LinearLayout min1 = dialog.findViewById(R.id.min1);
        LinearLayout min2 = dialog.findViewById(R.id.min2);
        LinearLayout min5 = dialog.findViewById(R.id.min5);
        LinearLayout min10 = dialog.findViewById(R.id.min10);
        LinearLayout min15 = dialog.findViewById(R.id.min15);
        LinearLayout min20 = dialog.findViewById(R.id.min20);
        LinearLayout min25 = dialog.findViewById(R.id.min25);
        LinearLayout min30 = dialog.findViewById(R.id.min30);

        min1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "1 Minute");
                editor.commit();
                testtime.setText("1 Minute");
                dialog.dismiss();
            }
        });

        min2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "2 Minutes");
                editor.commit();
                testtime.setText("2 Minutes");
                dialog.dismiss();
            }
        });

        min5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "5 Minutes");
                editor.commit();
                testtime.setText("5 Minutes");
                dialog.dismiss();
            }
        });

        min10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "10 Minutes");
                editor.commit();
                testtime.setText("10 Minutes");
                dialog.dismiss();
            }
        });

        min15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "15 Minutes");
                editor.commit();
                testtime.setText("15 Minutes");
                dialog.dismiss();
            }
        });

        min20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "20 Minutes");
                editor.commit();
                testtime.setText("20 Minutes");
                dialog.dismiss();
            }
        });

        min25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "25 Minutes");
                editor.commit();
                testtime.setText("25 Minutes");
                dialog.dismiss();
            }
        });

        min30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = true ;
                editor.putString("rox_test_time", "30 Minutes");
                editor.commit();
                testtime.setText("30 Minutes");
                dialog.dismiss();
            }
        });


        // Registering this listener replaces the one set in onCreate, but the behaviour is the
        // same.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Save accepts any text whose length is above zero, so "  " (length 2) passes. Empty text sets
     * an error and keeps the dialog open. Cancel closes the dialog without setting the flag.
     */
    public void name() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.customnamedialog);
        final EditText name_text = dialog.findViewById(R.id.entername);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final LinearLayout btn_save = dialog.findViewById(R.id.save);
        LinearLayout btn_cancel = dialog.findViewById(R.id.cancel);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = name_text.getText().toString();
                if (userName.length()>0)
                {
                    nameEntered = true;
                    dialog.dismiss();
                }else {
                    name_text.setError("Invalid Value");
                }


            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
    /**
     * Works like Timer for difficulty: Easy, Medium or Hard is stored under rox_test_type, the
     * level flag is set, and the dialog closes.
     */
    public void level() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.customleveldialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        LinearLayout easy = dialog.findViewById(R.id.easy);
        LinearLayout medium = dialog.findViewById(R.id.medium);
        LinearLayout hard = dialog.findViewById(R.id.hard);


        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = true;
                editor.putString("rox_test_type", "Easy");
                editor.commit();
                testtype.setText("Easy");
                dialog.dismiss();
            }
        });

        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = true;
                editor.putString("rox_test_type", "Medium");
                editor.commit();
                testtype.setText("Medium");
                dialog.dismiss();
            }
        });

        hard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = true;
                editor.putString("rox_test_type", "Hard");
                editor.commit();
                testtype.setText("Hard");
                dialog.dismiss();
            }
        });

    }

    //------------------------------ ADVERTISEMENT -----------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Ad visibility is decided again on every resume, so changes to the saved flags or to
        // connectivity take effect when the user returns to the screen.
        AdMobConsent();
    }

    /**
     * A true remove-ads flag hides the ad area. So does being offline. Only when online without
     * that flag are the play-store checks reached.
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
        // The flag defaults to false, so if it has never been saved, ads stay hidden.
        boolean is_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_play_store_user) {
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

    /**
     * Makes the ad area visible before the child check, because HideViews may have hidden it on an
     * earlier resume.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // One banner per screen: a later resume keeps the one added before.
        if (rel_ad_layout.getChildCount() > 0) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * Builds an anchored adaptive banner for the full screen width in dp in the current
     * orientation. For example, a screen 360 dp wide asks for a banner 360 dp wide.
     */
    private AdSize getAdSize() {
        Configuration configuration = getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp);
    }

    /**
     * The load is asynchronous, so the field keeps its old value until a callback runs. A new load
     * starts on every qualifying resume.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });

        } catch (Exception e) {
            // A failure here is only logged. The field then stays as it was, and back falls
            // through to BackScreen if it is null.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        boolean is_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_play_store_user) {
            boolean is_ad_hide = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!is_ad_hide) {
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
            // Checks the whole app's process lifecycle. The ad is shown only while the app is at
            // least started, which means it is in the foreground.
            LifecycleOwner lifecycle_owner = ProcessLifecycleOwner.get();
            Lifecycle lifecycle = lifecycle_owner.getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Both dismissal and failure finish the screen through BackScreen. Clearing the reference on
     * show stops the same ad from being shown again.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Not shown: the screen closes as it would after a dismissal.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        // The show call sits outside the null check; its only caller has already confirmed the ad
        // is non-null.
        ad_mob_interstitial.show(this);
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Restores the open-ad flag, finishes the screen, then applies the exit transition. This is
     * the single exit point for back presses.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
