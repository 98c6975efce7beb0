/*
 * These are plain int codes. InterstitialHelper.state holds one of them and starts at ON_DISMISS.
 */
package com.mivorio.dev692039.app735781;

/**
 * When InterstitialHelperBase runs its pending action: at once, before the ad is shown, once it
 * shows, or once it is dismissed.
 */
public class AdState {

    public static final int IMMEDIATE = 0;
    public static final int BEFORE_SHOW = 1;
    public static final int ON_SHOW = 2;
    public static final int ON_DISMISS = 3;
}
