package com.zenratia.typingchallenge;

import android.app.Activity;

public class AppConstants {

    /**
     * The transition for a screen that opens: it fades in over the one it covers.
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The transition for a screen that closes: it slides out to the right.
     */
    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
