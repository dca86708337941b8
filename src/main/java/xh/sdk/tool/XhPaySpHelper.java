/*
 * Wraps one private SharedPreferences file, opened from the application context, in a lazily
 * created singleton with string get, put, remove and clear. Writes use apply, which updates the
 * in-memory copy at once and saves to disk in the background.
 */
package xh.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

import xh.sdk.common.base.AppGlobals;
import xh.sdk.constanst.XhString;

public class XhPaySpHelper {
    private static final String BART_GAME_SP = XhString.decrypt(new byte[]{},new byte[]{});
    private static class InnerHolder{
        private static final XhPaySpHelper sInstance = new XhPaySpHelper();
    }

    /**
     * Opened in the constructor, so AppGlobals must hold the application before the first
     * getInstance.
     */
    private final SharedPreferences mSharedPreferences;

    private XhPaySpHelper() {
        mSharedPreferences = AppGlobals.getApplication().getSharedPreferences(XhString.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE);
    }

    public static XhPaySpHelper getInstance(){
        return XhPaySpHelper.InnerHolder.sInstance;
    }

    public void putStringValue(String key, String value) {
        mSharedPreferences.edit().putString(key,value).apply();
    }

    public String getStringValue(String key) {
        // A missing key yields "", so callers cannot tell it from a stored empty string.
        return mSharedPreferences.getString(key,"");
    }

    public void remove(String key){
        mSharedPreferences.edit().remove(key).apply();
    }
    
    public void removeAll(){
        // Clears every key in this preferences file only.
        mSharedPreferences.edit().clear().apply();
    }
}
