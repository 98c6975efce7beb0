/*
 * Binds the base class's hooks to one InterstitialAd. isLoaded and isReady both ask the ad, loadAd
 * asks it to load, and getState reports the state field. The constructor sets the base's context
 * and receiver, registers the receiver, makes the ad with this helper as listener and starts the
 * first load, so an ad can be ready by the first launch. The ad's onShown and onDismissed calls go
 * on to the base's finishShow and finishDismiss.
 */
package com.mivorio.dev692039.app735781;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import adnetwork.InterstitialAd;

/**
 * The app's interstitial helper over the ad network's InterstitialAd. It registers the audio
 * receiver and runs the pending action as the ad is shown and dismissed.
 */
public class InterstitialHelper extends InterstitialHelperBase implements InterstitialAd.Listener {

    private final InterstitialAd interstitialAd;

    /**
     * One of the AdState constants.
     */
    int state = AdState.ON_DISMISS;

    InterstitialHelper(Context context) {
        appContext = context.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        // Registered on the application context, which outlives every activity.
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));

        interstitialAd = new InterstitialAd();
        // The listener is set before the first load, so every show and dismiss of this ad reaches
        // the helper.
        interstitialAd.setListener(this);
        loadAd();
    }

    void show(Activity activity) {
        // A finishing activity gets no ad, and show then does nothing.
        if (canShowFrom(activity)) {
            interstitialAd.show(activity);
        }
    }

    @Override
    protected boolean canShowFrom(Activity activity) {
        return !activity.isFinishing();
    }

    @Override
    protected boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    protected boolean isReady() {
        return isLoaded();
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected void loadAd() {
        interstitialAd.load();
    }

    @Override
    public void onShown() {
        // Set before finishShow, so the base sees it during that call.
        resumeAllowed = true;
        finishShow();
    }

    @Override
    public void onDismissed() {
        finishDismiss();
    }
}
