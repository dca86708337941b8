/*
 * Base dialog that can swap itself for a terms dialog. showUserTerm and showPrivacyTerm each fetch
 * a JSON object from their own service call and decode a Base64 HTML field into text. They show
 * that text in an XhTermDialog, hide this dialog, and show it again when the terms dialog is
 * dismissed. The two methods follow the same steps and differ only in the request and the strings
 * they pass.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.text.Html;
import android.util.Base64;

import com.google.gson.JsonObject;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhRetrofitHelper;

public class XhTermBaseDialog extends XhBaseDialog {
    public XhTermBaseDialog(Activity activity, String layoutName) {
        super(activity, layoutName);
    }

    public XhTermBaseDialog(Activity activity, String layoutName, String themeName) {
        super(activity, layoutName, themeName);
    }

    public void showUserTerm() {
        XhRetrofitHelper.getInstance().service().getYhxyContent().enqueue(new XhResponseBaseCallBack<JsonObject>() {
            @Override
            protected void processData(JsonObject data) {
                // If the response lacks this field, nothing is shown and this dialog stays open.
                if (data.has(XhString.decrypt(new byte[]{}, new byte[]{}))) {
                    String htmlText = data.get(XhString.decrypt(new byte[]{}, new byte[]{})).getAsString();
                    // Base64.DEFAULT accepts line breaks in the input; the decoded bytes become a
                    // String in the platform default charset.
                    htmlText = new String(Base64.decode(htmlText, Base64.DEFAULT));

                    XhTermDialog dialog = new XhTermDialog(mActivity);
                    dialog.setTitle(XhString.decrypt(new byte[]{}, new byte[]{}));
                    dialog.getContentTv().setText(Html.fromHtml(htmlText));
                    dialog.show();
                    // The terms dialog's dismiss listener shows this dialog again, so closing the
                    // terms brings the calling dialog back after it is dismissed below.
                    dialog.setOnDismissListener(dialogInterface -> XhTermBaseDialog.this.show());
                    XhTermBaseDialog.this.dismiss();
                }
            }
        });
    }

    public void showPrivacyTerm() {
        XhRetrofitHelper.getInstance().service().getYszcContent().enqueue(new XhResponseBaseCallBack<JsonObject>() {
            @Override
            protected void processData(JsonObject data) {
                // Same steps as showUserTerm, using the privacy request and its own strings.
                if (data.has(XhString.decrypt(new byte[]{}, new byte[]{}))) {
                    String htmlText = data.get(XhString.decrypt(new byte[]{}, new byte[]{})).getAsString();
                    htmlText = new String(Base64.decode(htmlText, Base64.DEFAULT));

                    XhTermDialog dialog = new XhTermDialog(mActivity);
                    dialog.setTitle(XhString.decrypt(new byte[]{}, new byte[]{}));
                    dialog.getContentTv().setText(Html.fromHtml(htmlText));
                    dialog.show();
                    dialog.setOnDismissListener(dialogInterface -> XhTermBaseDialog.this.show());
                    XhTermBaseDialog.this.dismiss();
                }
            }
        });
    }
}
