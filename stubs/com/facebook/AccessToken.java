// Stand-in for the Facebook SDK: no login here; a share succeeds.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** Nobody is logged in to Facebook here. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
