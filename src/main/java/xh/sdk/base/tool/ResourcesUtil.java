/*
 * Resolves layout, id, style, drawable and string resources by name through
 * Resources.getIdentifier, against the package of the given context, or of the current Application
 * where no context is passed.
 */
package xh.sdk.base.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import xh.sdk.common.base.AppGlobals;

/**
 * 按名字查找应用的资源
 */
public class ResourcesUtil {

    /**
     * Unknown names give 0, which is what callers such as setContentView receive.
     */
    public static int getLayoutId(String name) {
        return getIdentifier(AppGlobals.getApplication(), name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(AppGlobals.getApplication(), name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static Drawable getDrawableByName(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        // 0 means not found; returning null avoids calling getDrawable with 0, which would throw.
        return id == 0 ? null : context.getDrawable(id);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getStringByName(String name) {
        Context context = AppGlobals.getApplication();
        int id = getIdentifier(context, name, "string");
        // An unknown name gives an empty string instead of an exception.
        return id == 0 ? "" : context.getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
