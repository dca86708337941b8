/*
 * Shows short toasts on the main thread with the Application context, either from raw text or from
 * a language pack key resolved through LanguageHelper.
 */
package xh.sdk.base.tool;

import android.widget.Toast;

import xh.sdk.common.base.AppGlobals;

public class ToastUtil {

    public static void showRawMsg(String msg) {
        ThreadManager.getInstance().runOnUiThread(() ->
                Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showResStr(String langKey) {
        showRawMsg(LanguageHelper.getInstance().getString(langKey));
    }
}
