package com.mivorio.dev692039.app735781;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds one pending action, and getState() decides whether it runs before the ad, after the ad is
 * shown, or after it is dismissed.
 */
public abstract class InterstitialHelperBase {

    private Runnable pendingAction;
    boolean ready = true;
    static Context appContext;
    static AudioItem pendingItem;
    static boolean resumeAllowed;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String eventName = intent.getStringExtra("");
                AudioActions.PlaybackEvent event = AudioActions.PlaybackEvent.valueOf(eventName);
                switch (event) {
                    case Paused:
                        // Keeps the item only from the first Paused event after resumeAllowed is
                        // set. Later pauses leave it unchanged.
                        if (resumeAllowed) {
                            pendingItem = intent.getParcelableExtra("");
                            resumeAllowed = false;
                        }
                        break;
                }
            }
        }
    }

    protected abstract boolean canShowFrom(Activity activity);

    protected abstract boolean isLoaded();

    protected abstract boolean isReady();

    protected abstract int getState();

    protected abstract void loadAd();

    /**
     * Keeps the given action; depending on the state and readiness it is run at once.
     * @return The result of {@link #isReady()}.
     */
    public final boolean showThen(Runnable then) {
        // A new call replaces any earlier action that has not run yet.
        pendingAction = then;
        if (getState() == AdState.IMMEDIATE) {
            runPendingAction();
            AdLoader.refreshAds();
        }
        // When the ad is not ready, the action runs at once. In the IMMEDIATE state the action has
        // already run and been cleared, so this second call does nothing.
        boolean ready = isReady();
        if (!ready || getState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdLoader.refreshAds();
        }
        return ready;
    }

    /**
     * Initiates and clears a pending action, if any.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            // Nulled after running, so each action runs at most once.
            pendingAction = null;
        }
    }

    /**
     * Runs the pending action on show finished for the ON_SHOW state.
     */
    protected final void finishShow() {
        if (getState() == AdState.ON_SHOW) {
            runPendingAction();
        }
        AdLoader.refreshAds();
    }

    /**
     * Runs the pending action on dismiss finished for the ON_DISMISS state.
     */
    protected final void finishDismiss() {
        if (getState() == AdState.ON_DISMISS) {
            runPendingAction();
        }
        AdLoader.refreshAds();
    }

    protected void onDismissed() { }
}
