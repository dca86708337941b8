/*
 * Small dialog showing a title and a text body. The constructor finds the content view and makes
 * two views close the dialog on click. Callers then fill it through getContentTv and setTitle
 * before showing it.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.widget.TextView;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.constanst.XhString;

public class XhTermDialog extends XhBaseDialog {

    /**
     * Set once in the constructor; callers write the body text through getContentTv.
     */
    private final TextView mContentTv;

    public XhTermDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        mContentTv = (TextView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{})).setOnClickListener(view -> this.dismiss());
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{})).setOnClickListener(view -> this.dismiss());
    }

    public TextView getContentTv() {
        return this.mContentTv;
    }

    public void setTitle(String title) {
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), title);
    }
}
