/*
 * Shows a tip to a guest user. The message comes from the cached login info, and a checkbox's
 * state is saved as a boolean through SpHelper. One button just closes the tip, and the other
 * opens the email-binding dialog and then closes this one.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.widget.CheckBox;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.SpHelper;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;

public class XhGuestTipsDialog extends XhBaseDialog {

    public XhGuestTipsDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        setTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhDataCacheHelper.getInstance().getXhLoginInfo().getOpenBindWinMsg());
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        CheckBox checkBox = (CheckBox) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        // The value is written on every toggle rather than on close, so the last choice is kept
        // however the dialog is dismissed.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> SpHelper.getInstance().putBooleanValue(XhString.decrypt(new byte[]{}, new byte[]{}), isChecked));

        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{})).setOnClickListener(v -> dismiss());
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{})).setOnClickListener(v -> {
            XHEmailBindDialog dialog = new XHEmailBindDialog(mActivity);
            dialog.show();
            dismiss();
        });
    }
}
