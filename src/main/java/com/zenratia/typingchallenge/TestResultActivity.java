/*
 * Lists the saved typing-test results from the local database and opens a detail screen for the
 * tapped row. getdata copies each cursor row into a set of parallel public static arrays, and the
 * tapped position is kept in the static pos, so both stay readable after this screen finishes. On
 * each resume, a banner and an interstitial are loaded only when the stored flags allow ads and
 * the device is online; otherwise the ad area is hidden. A back press shows a loaded interstitial
 * and closes the screen once it is dismissed or fails to show, or closes it at once.
 */
package com.zenratia.typingchallenge;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class TestResultActivity extends AppCompatActivity{
	/**
	 * Static and replaced by a new helper on every onCreate.
	 */
	public static DataBaseHelper mydb;
	Context context;
	Cursor mCursor = null;
	TextView txt_nohistory, title;
	int i;
	/**
	 * List position of the last tapped row, which is also the index into every array below.
	 */
	public static int pos;
	/**
	 * Parallel arrays: index k holds the columns of the k-th cursor row, and each array's length
	 * is the row count from the latest getdata.
	 */
	public static String[] recordID,correctWord,wrongWord,typingSpeed,accuracy,name,date,originalData,enteredData, testDuration,testMode;
	HistoryAdapter adapter;
	ListView list;
	RelativeLayout rel_ad_layout, rl_hback;
	Animation push_animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConstants.overridePendingTransitionEnter(TestResultActivity.this);
		setContentView(R.layout.activity_test_result);
		context = TestResultActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
		push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
		txt_nohistory = findViewById(R.id.txt_nohistory);
		rl_hback = findViewById(R.id.rl_hback);

		mydb = new DataBaseHelper(this);
		// Any exception from creating or opening the database, or from building the list, is
		// rethrown and then turned into an Error with the message below, so the screen does not go
		// on without its data.
		try {
			mydb.createDataBase();
			try {
				mydb.openDataBase();
				list = findViewById(R.id.list);
				title = findViewById(R.id.title);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						pos = position;
						TestResultActivity.this.startActivity(new Intent(TestResultActivity.this, DetailRecordActivity.class));
						// This screen is finished rather than kept beneath the detail screen.
						finish();
					}
				});

				getdata();
				// name.length is the row count, so zero rows shows the empty-history text instead
				// of the list.
				if (name.length != 0) {
					txt_nohistory.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					// The adapter gets the arrays in cursor order, so list position pos matches
					// array index pos.
					adapter = new HistoryAdapter(TestResultActivity.this,name,testDuration,testMode);
					list.setAdapter(adapter);
				}
				else{
					txt_nohistory.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}

			} catch (Exception mSQLException) {
				throw mSQLException;
			}
		} catch (Exception ioe) {
			throw new Error("Unable to connect");
		}

		rl_hback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(push_animation);
				onBackPressed();
			}
		});



	}

	/**
	 * Sizes every array to the cursor's row count, then walks the rows with i as the shared index.
	 * For 3 rows, the arrays get length 3 and i takes the values 0, 1 and 2, ending at 3. Columns
	 * 0 to 10 are read as strings in a fixed order, so the query's column order must match these
	 * indexes. Exceptions are swallowed.
	 */
	public void getdata(){
		try {
			mCursor = mydb.getRecords();
			recordID = new String[mCursor.getCount()];
			correctWord = new String[mCursor.getCount()];
			wrongWord = new String[mCursor.getCount()];
			typingSpeed = new String[mCursor.getCount()];
			accuracy = new String[mCursor.getCount()];
			name = new String[mCursor.getCount()];
			date = new String[mCursor.getCount()];
			originalData = new String[mCursor.getCount()];
			enteredData = new String[mCursor.getCount()];
			testDuration = new String[mCursor.getCount()];
			testMode = new String[mCursor.getCount()];

			if (mCursor.getCount() > 0) {
				i = 0;
				if (mCursor.moveToFirst()) {
					do {
						recordID[i] = mCursor.getString(0);
						correctWord[i] = mCursor.getString(1);
						wrongWord[i] = mCursor.getString(2);
						typingSpeed[i] = mCursor.getString(3);
						accuracy[i] = mCursor.getString(4);
						name[i] = mCursor.getString(5);
						date[i] = mCursor.getString(6);
						originalData[i] = mCursor.getString(7);
						enteredData[i] = mCursor.getString(8);
						testDuration[i] = mCursor.getString(9);
						testMode[i] = mCursor.getString(10);
						i = i + 1;
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			// The rows are copied into the arrays, so the cursor is done with either way.
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdMobConsent();
    }
	private void AdMobConsent(){
		// Ads are shown only when REMOVE_ADS is false and the device is online; either failing
		// check hides the ad area.
		boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
		if (!remove_ads) {
			if (EUGeneralClass.isOnline(this))
				AdsProcess();
			else
				HideViews();
		} else {
			HideViews();
		}
	}
	private void AdsProcess(){
		// A second stored flag must also be true before any ad request is made.
		boolean ok_ads = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
		if(ok_ads) {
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

	AdRequest banner_adRequest;
	private void LoadAdMobBannerAd(){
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
	private AdSize getAdSize() {
		// Anchored adaptive banner sized to the current screen width in dp for the present
		// orientation.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
	}
	InterstitialAd ad_mob_interstitial;
	AdRequest interstitial_adRequest;
	private void LoadAdMobInterstitialAd() {
		try {
			interstitial_adRequest = new AdRequest.Builder().build();
			// Loading is asynchronous, so the field is set only in the callback. Until it loads,
			// or after it fails, it is null and a back press closes the screen directly.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The same two flags as in onResume decide whether the back press may show an
		// interstitial.
		boolean ok_ads = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
		if(ok_ads) {
			boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
			if (!remove_ads)
				ShowAdMobInterstitialAd();
			else
				BackScreen();
		} else {
			BackScreen();
		}
	}
	private void ShowAdMobInterstitialAd() {
		if (ad_mob_interstitial != null) {
			// The ad is shown only while the app process is at least STARTED, meaning it is in the
			// foreground; otherwise the screen just closes.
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
			// The callback is set before show so both dismissal and failure lead to BackScreen.
			// Clearing the field once shown stops the same ad from being shown again.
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
		ad_mob_interstitial.show(TestResultActivity.this);
        // Lowered while the interstitial is up; BackScreen raises it again when the screen closes.
        EUGeneralHelper.is_show_open_ad = false;
	}

	private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
		// Exit transition applied right after finish, pairing with the enter transition in
		// onCreate.
		AppConstants.overridePendingTransitionExit(this);
	}
}
