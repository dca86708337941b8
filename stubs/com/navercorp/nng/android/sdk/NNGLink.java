// Stand-in for the Naver game lounge SDK: no lounge here.
package com.navercorp.nng.android.sdk;

import android.content.Context;

import java.util.Locale;

public final class NNGLink {
    private NNGLink() {
    }

    public static void initModule(Context context, String loungeId, String clientId, String clientSecret) {
    }

    public static void enableScreenShotDetector(boolean enable) {
    }

    public static void setSdkLoadListener(NNGCallbackListener listener) {
    }

    /**
     * Opens nothing, and every other launch method here is empty too, unlike the lounge SDK.
     */
    public static void startHome(Context context) {
    }

    public static void finishSdk() {
    }

    public static void startSorry(Context context) {
    }

    public static void startBoard(Context context, int boardId) {
    }

    public static void startFeed(Context context, long postId, boolean isAdult) {
    }

    public static String getCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }
}
