/*
 * Reads application meta-data from the manifest as text.
 */
package xh.sdk.common.base.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import xh.sdk.common.base.XhLogger;

public class XhCommonTool {

    /**
     * 读取 manifest 中的 meta-data, 没有时返回 ""
     */
    public static String getMateValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values are turned into text, so an integer 5 gives "5". A missing key, no
            // meta-data bundle or an unknown package all end in the empty string, so callers must
            // treat "" as not set.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            XhLogger.e("meta-data " + key + ": " + e.getMessage());
        }
        return "";
    }
}
