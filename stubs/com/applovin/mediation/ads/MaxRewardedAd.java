// Stand-in for AppLovin MAX: no ad loads here.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        MaxRewardedAdListener adListener = listener;
        if (adListener != null) {
            // Every load fails, posted to the main thread, where AppLovin MAX would try to load an
            // ad.
            new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoadFailed(adUnitId, () -> "no ad network here"));
        }
    }

    /** Nothing is ever loaded here, so there is nothing to show. */
    public void showAd(Activity activity) {
    }
}
