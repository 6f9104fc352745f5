/*
 * Menu screen with two image buttons, one opening TestActivity and one opening TestResultActivity,
 * plus a back control; every tap plays a push animation. On each resume it shows a
 * medium-rectangle banner under the same remove-ads, online and play-store-user checks as the test
 * setup screen, or hides the ad area. Back runs the default handling, resets the shared open-ad
 * flag and applies the exit transition.
 */
package com.zenratia.typingchallenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TestOptionActivity extends AppCompatActivity {

    ImageView img_test, img_testResult;
    Animation push_animation;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_test_option);
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        img_test = findViewById(R.id.img_test);
        img_testResult = findViewById(R.id.img_testResult);
        rl_back = findViewById(R.id.rl_back);

        img_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The animation does not delay the launch, because the new activity starts at once
                // while the animation runs.
                startActivity(new Intent(TestOptionActivity.this, TestActivity.class));
            }
        });

        img_testResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(TestOptionActivity.this,TestResultActivity.class));
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Back on this control goes through the overridden onBackPressed, so it matches
                // the system back key.
                onBackPressed();
            }
        });
    }

    //------------------------------ ADVERTISEMENT -----------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        // The ad area is hidden when ads are removed or the device is offline, and it is
        // re-checked on every resume.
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
        boolean is_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_play_store_user) {
            LoadAdMobBannerRectangleAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The fixed medium rectangle is 300 by 250 dp and uses its own ad unit id, unlike the adaptive
     * banner on the setup screen.
     */
    private void LoadAdMobBannerRectangleAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // One banner per screen: a later resume keeps the one added before.
        if (rel_ad_layout.getChildCount() > 0) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; BackScreen then restores the open-ad flag and sets
        // the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
