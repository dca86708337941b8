/*
 * Singleton registry of dialogs currently shown, filled by XhBaseDialog's show and dismiss, that
 * answers whether any is open.
 */
package xh.sdk.base.tool;

import android.app.Dialog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 正在显示的SDK弹窗
 */
public class XHDialogSetHelper {

    /**
     * Copy-on-write set accepts calls from any thread, and a dialog added twice is kept once.
     */
    private final Set<Dialog> mShowingDialogs = new CopyOnWriteArraySet<>();

    private XHDialogSetHelper() {
    }

    public static XHDialogSetHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void add(Dialog dialog) {
        mShowingDialogs.add(dialog);
    }

    public void remove(Dialog dialog) {
        mShowingDialogs.remove(dialog);
    }

    public boolean isShow() {
        return !mShowingDialogs.isEmpty();
    }

    private static class InnerHolder {
        private static final XHDialogSetHelper sInstance = new XHDialogSetHelper();
    }
}
