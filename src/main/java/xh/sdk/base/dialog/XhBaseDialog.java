/*
 * Base dialog that builds its content from a layout found by resource name and finds child views
 * the same way. It fills text from the language pack. While shown, it registers itself with
 * XHDialogSetHelper, so other code can ask whether any SDK dialog is open.
 */
package xh.sdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.base.tool.XHDialogSetHelper;

/**
 * SDK弹窗: 内容为按名字找到的布局
 */
public class XhBaseDialog extends Dialog {

    protected Activity mActivity;

    public XhBaseDialog(Activity activity, String layoutName) {
        super(activity);
        mActivity = activity;
        // requestWindowFeature must run before setContentView; the themed constructor skips it and
        // leaves the title to the theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayoutId(layoutName));
    }

    public XhBaseDialog(Activity activity, String layoutName, String themeName) {
        super(activity, ResourcesUtil.getStyleId(activity, themeName));
        mActivity = activity;
        setContentView(ResourcesUtil.getLayoutId(layoutName));
    }

    public View findViewByIdName(String idName) {
        return findViewById(ResourcesUtil.getId(idName));
    }

    /**
     * 设置翻译后的文字, 输入框设为提示文字
     */
    public View translateTextFromIdName(String idName, String langKey) {
        View view = findViewByIdName(idName);
        String text = LanguageHelper.getInstance().getString(langKey);
        // EditText is tested first because it extends TextView; otherwise its text would be set
        // instead of its hint.
        if (view instanceof EditText) {
            ((EditText) view).setHint(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return view;
    }

    public View setTextFromIdName(String idName, String text) {
        View view = findViewByIdName(idName);
        // A view that is not a TextView is returned untouched, and so is a null result.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return view;
    }

    public void toastFormKey(String langKey) {
        ToastUtil.showResStr(langKey);
    }

    @Override
    public void show() {
        super.show();
        // Registering after super.show, and removing in dismiss, keeps the set to dialogs between
        // the two calls; a second show adds nothing new.
        XHDialogSetHelper.getInstance().add(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        XHDialogSetHelper.getInstance().remove(this);
    }
}
