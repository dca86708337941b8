// Stand-in for the LINE SDK: the result Intent holds "id", "id_token".
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    /**
     * The params and their scopes are ignored, and only the channel ID goes in the Intent.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.LOGIN").putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login canceled"));
        }
        String userId = data.getStringExtra("id");
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no user in the login result"));
        }
        String idToken = data.getStringExtra("id_token");
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                idToken == null ? null : new LineIdToken(idToken), new LineProfile(userId), null);
    }
}
