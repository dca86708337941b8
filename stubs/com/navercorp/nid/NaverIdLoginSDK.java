// Stand-in for the Naver login SDK: a login fails (no Naver app).
package com.navercorp.nid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private static final String NO_APP = "no Naver app here";

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void authenticate(Activity activity, OAuthLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-1, NO_APP));
    }

    // No login succeeds here, so there is never a token.
    public String getAccessToken() {
        return null;
    }

    public String getLastErrorCode() {
        return "NO_NAVER_APP";
    }

    public String getLastErrorDescription() {
        return NO_APP;
    }

    public void logout() {
    }
}
