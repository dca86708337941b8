/*
 * Gets the running Application by reflection on the framework's ActivityThread.currentApplication;
 * any failure is logged and null is returned, so callers have to handle null.
 */
package xh.sdk.common.base;

import android.app.Application;

/**
 * 当前运行的Application
 */
public class AppGlobals {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            XhLogger.e("currentApplication: " + e);
            return null;
        }
    }
}
