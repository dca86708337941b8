package xh.sdk.dialog;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.constanst.XhString;

/**
 * A two-button message dialog that only looks up its content view and two buttons, setting no
 * content text or click listeners. Callers fill the content and attach handlers through the
 * getters.
 */
public class XhInfoDialog extends XhBaseDialog {
    private final TextView mContentTv;
    private final Button mCancelBtn;
    private final Button mSureBtn;

    public XhInfoDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        mContentTv = (TextView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        // The buttons get their translated labels here, while the content view is left for the
        // caller to fill.
        mCancelBtn = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        mSureBtn = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
    }

    public TextView getContentTv() {
        return mContentTv;
    }

    public Button getCancelBtn() {
        return mCancelBtn;
    }

    public Button getSureBtn() {
        return mSureBtn;
    }
}
