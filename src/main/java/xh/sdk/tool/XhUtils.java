/*
 * Static helpers that only log: initSuccess writes a debug line, and hasSku logs and returns true
 * for any input.
 */
package xh.sdk.tool;

import android.app.Activity;

import xh.sdk.bean.response.XhOrderInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;

public class XhUtils {
    public static void initSuccess() {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));

    }

    public static boolean hasSku(Activity activity, XhOrderInfo orderInfo) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        return true;
    }
}
