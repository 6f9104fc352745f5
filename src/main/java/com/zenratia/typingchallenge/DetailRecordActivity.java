/*
 * Shows one saved typing test in detail and lets the user share or delete it. Every field is read
 * from the static parallel arrays of TestResultActivity at index TestResultActivity.pos, so those
 * arrays and pos must be filled before this screen starts. Deleting goes through
 * TestResultActivity.mydb and then leaves for the home screen, while sharing sends a plain-text
 * summary. On each resume a banner ad is either loaded into the ad container or the container is
 * hidden, depending on stored flags and connectivity.
 */
package com.zenratia.typingchallenge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class DetailRecordActivity extends AppCompatActivity {

    TextView txt_name, txt_time, txt_level, wwords, rwords, accuracy, originalData, enteredData;
    Animation push_animation;
    String time;
    ImageView img_share, img_delete;
    RelativeLayout rl_back;
    Context context;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_detail_record);

        // Any exception in the setup below, such as pos falling outside one of the arrays, is
        // printed and the rest of onCreate is skipped. Listeners set after the failing line are
        // then never attached.
        try {

            context = this;

            EUGeneralHelper.is_show_open_ad = true;

            push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

            txt_name = findViewById(R.id.txt_name);
            txt_time = findViewById(R.id.txt_time);
            txt_level = findViewById(R.id.txt_level);
            rwords = findViewById(R.id.rwords);
            wwords = findViewById(R.id.wwords);
            accuracy = findViewById(R.id.accuracy);
            originalData = findViewById(R.id.originalData);
            enteredData = findViewById(R.id.enteredData);
            img_share = findViewById(R.id.img_share);
            img_delete = findViewById(R.id.img_delete);
            rl_back = findViewById(R.id.rl_back);

            // All six texts come from separate arrays indexed by the same pos, so each array needs
            // an entry at that index.
            txt_name.setText(TestResultActivity.name[TestResultActivity.pos]);
            accuracy.setText(TestResultActivity.accuracy[TestResultActivity.pos] + "% Accuracy");
            rwords.setText(TestResultActivity.correctWord[TestResultActivity.pos]);
            wwords.setText(TestResultActivity.wrongWord[TestResultActivity.pos]);
            originalData.setText(TestResultActivity.originalData[TestResultActivity.pos]);
            enteredData.setText(TestResultActivity.enteredData[TestResultActivity.pos]);

            // Shortens the unit, so "2 Minutes" becomes "2 Min" and "1 Minute" becomes "1 Min".
            // "Minutes" is checked first because replacing "Minute" inside "2 Minutes" would leave
            // "2 Mins".
            time = TestResultActivity.testDuration[TestResultActivity.pos];
            if (time.contains("Minutes")) {
                time = time.replace("Minutes", "Min");
            } else {
                time = time.replace("Minute", "Min");
            }

            txt_time.setText(time);
            txt_level.setText(TestResultActivity.testMode[TestResultActivity.pos]);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // A title-less confirmation dialog; only the yes button changes data, and no
                    // just closes the dialog.
                    final Dialog delete_dialog = new Dialog(DetailRecordActivity.this, R.style.TransparentBackground);
                    delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    delete_dialog.setContentView(R.layout.delete_dialog);
                    LinearLayout yes_button = delete_dialog.findViewById(R.id.dialog_conform_btn_yes);
                    LinearLayout no_button = delete_dialog.findViewById(R.id.dialog_conform_btn_no);
                    yes_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes by the recordID at the same pos, so recordID must stay
                            // aligned with the other arrays.
                            TestResultActivity.mydb.deleteRecords(TestResultActivity.recordID[TestResultActivity.pos]);
                            // After the delete, the home screen is started and this screen is
                            // closed through onBackPressed, which also runs BackScreen.
                            startActivity(new Intent(DetailRecordActivity.this, HomeActivity.class));
                            delete_dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    no_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete_dialog.dismiss();
                        }
                    });
                    delete_dialog.show();
                }
            });

            // Built once here from the texts already set above, so sharing sends the values as
            // shown when the screen opened, with the shortened time such as "2 Min".
            final String shareText = txt_name.getText().toString() + "\n Accuracy : " + accuracy.getText().toString() + "\n Time : " + time + "\n Mode : " + TestResultActivity.testMode[TestResultActivity.pos] + "\n Correct : " + rwords.getText().toString() + "\n Wrong : " + wwords.getText().toString();
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Test Typing Speed");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                }
            });

            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * A banner loads only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USER_ONLY is true. Every other path hides the ad container.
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
        // This flag is saved at startup by FireBaseInitializeApp from the installer check. It is
        // false when the installer matches none of the listed stores.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder()
                .build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // One banner per screen: a later resume keeps the one added before.
        if (rel_ad_layout.getChildCount() > 0) {
            return;
        }
        AdView adView_banner = new AdView(this);
        adView_banner.setAdSize(getAdSize());
        adView_banner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView_banner.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView_banner);
    }

    /**
     * Uses the anchored adaptive size for the current orientation, taking the banner width from
     * the screen width in dp of the current configuration.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Calls super first, then BackScreen finishes the activity explicitly and plays the exit
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
