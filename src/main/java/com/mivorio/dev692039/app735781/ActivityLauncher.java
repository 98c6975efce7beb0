/*
 * Starts an activity through the shared interstitial helper. The start is wrapped in a Runnable
 * and handed to showThen, which decides whether and when it runs. The ad is shown from this
 * activity only when that call returns true.
 */
package com.mivorio.dev692039.app735781;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity at the moment the interstitial helper's state says, showing the ad when one
 * is ready.
 */
public class ActivityLauncher {

    public static void launch(final Activity activity, final Intent intent) {
        // This is null until MivorioApplication.onCreate has had AdLoader create the helper, so
        // launch needs the application started first.
        final InterstitialHelper interstitialHelper = AdLoader.getInterstitialHelper();

        if (interstitialHelper.showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        })) {
            interstitialHelper.show(activity);
        }
    }
}
