// Stand-in for Google Mobile Ads, which is not served here: no ad service is contacted.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The Mobile Ads SDK calls the listener once startup finishes.
 */
public class MobileAds {

    /** Starts nothing: there is no ad service to initialise, so the listener is never called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
