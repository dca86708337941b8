/*
 * Writes debug and error lines under one tag, logs its caller's class and method, and reports
 * whether the app is debuggable.
 */
package xh.sdk.common.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK日志
 */
public class XhLogger {

    private static final String TAG = "XhSdk";

    public static void d(String msg) {
        // String.valueOf prints null as text instead of passing a null message to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 打印调用者的方法名
     */
    public static void invoke() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0: getStackTrace 1: invoke 2: 调用者
        if (stack.length > 2) {
            d(stack[2].getClassName() + "." + stack[2].getMethodName());
        }
    }

    public static boolean isDebug() {
        Application application = AppGlobals.getApplication();
        // False when no Application is available; otherwise the manifest's debuggable setting,
        // read as FLAG_DEBUGGABLE, decides.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
