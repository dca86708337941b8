/*
 * Singleton over one private SharedPreferences file holding saved user info JSON, the last login
 * tip and boolean flags. Writes use apply, so they reach memory at once and disk in the
 * background.
 */
package xh.sdk.base.tool;

import android.content.Context;
import android.content.SharedPreferences;

import xh.sdk.common.base.AppGlobals;

/**
 * SDK的本地存储
 */
public class SpHelper {

    private static final String SP_NAME = "xh_sdk";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LAST_LOGIN_TIP = "last_login_tip";

    private final SharedPreferences mSharedPreferences;

    private SpHelper() {
        // Runs on the first getInstance call and needs AppGlobals to return the Application at
        // that point.
        mSharedPreferences = AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public boolean getBooleanValue(String key) {
        // A missing key reads as false.
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveUserInfo(String json) {
        // Stored as given; no parsing happens here.
        mSharedPreferences.edit().putString(KEY_USER_INFO, json).apply();
    }

    public String readUserInfo() {
        // Empty string when nothing has been saved.
        return mSharedPreferences.getString(KEY_USER_INFO, "");
    }

    public void upLastLoginTip(String tip) {
        mSharedPreferences.edit().putString(KEY_LAST_LOGIN_TIP, tip).apply();
    }

    public String getLastLoginTip() {
        return mSharedPreferences.getString(KEY_LAST_LOGIN_TIP, "");
    }

    private static class InnerHolder {
        private static final SpHelper sInstance = new SpHelper();
    }
}
