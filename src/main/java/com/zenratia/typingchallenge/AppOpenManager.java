/*
 * Shows a full-screen app-open ad each time the whole app returns to the foreground. It registers
 * as both the process lifecycle observer and the activity lifecycle callbacks, so it learns when
 * the app starts and which screen was started last. On each process start it checks three gates:
 * ads not removed, the device online, and the store flag set. If no ad is held it only loads one;
 * otherwise it shows the held ad over current_activity. Dismissing the ad clears it and starts the
 * next load, so each loaded ad is shown once and then replaced.
 */
package com.zenratia.typingchallenge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad when the app comes back to the foreground, under the same gate as the
 * screens' ads, and only while no interstitial is up (is_show_open_ad). The first start only loads
 * the ad.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Used as the context for loading ads and for the network check; the ad itself is shown on
     * current_activity.
     */
    private final FireBaseInitializeApp application;
    /**
     * Set on every activity start and cleared only when that same activity is destroyed, so it
     * holds the last started live screen or null.
     */
    private Activity current_activity;
    private AppOpenAd app_open_ad;
    /**
     * True from the ad's showed callback until its dismissal; while true, onStart will not show
     * the ad a second time.
     */
    private boolean is_showing_ad = false;

    public AppOpenManager(FireBaseInitializeApp application) {
        this.application = application;
        // Without these callbacks current_activity would stay null and ShowAd would never be
        // reached.
        application.registerActivityLifecycleCallbacks(this);
        // Without this observer onStart would never run, because the ON_START annotation only
        // fires for a registered observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The store flag defaults to false, so nothing loads or shows until the app has saved it
        // as true.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                || !EUGeneralClass.isOnline(application)
                || !FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            return;
        }
        // The first foreground start only loads; the ad appears on a later return. A failed load
        // leaves this null, so the next start tries again.
        if (app_open_ad == null) {
            FetchAd();
        } else if (!is_showing_ad && EUGeneralHelper.is_show_open_ad && current_activity != null) {
            ShowAd();
        }
    }

    private void FetchAd() {
        // Only a successful load stores the ad; there is no failure callback, so a failed request
        // simply leaves app_open_ad null.
        AppOpenAd.load(application, EUGeneralHelper.ad_mob_open_ads_ad_id, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        app_open_ad = appOpenAd;
                    }
                });
    }

    private void ShowAd() {
        // The callback is set before show so that the showed and dismissed events reach it.
        app_open_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Each ad is shown once; the next one loads for the next return.
                app_open_ad = null;
                is_showing_ad = false;
                FetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                is_showing_ad = true;
            }
        });
        app_open_ad.show(current_activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        current_activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the stored screen clears the reference; destroying some other screen leaves it
        // pointing at the live one.
        if (activity == current_activity) {
            current_activity = null;
        }
    }
}
