/*
 * Lets a user ask for a password-reset code by email. The constructor wires a link back to the
 * login dialog and a reset button. The button reads the email field and sends a forget-password
 * code request only when that field is non-empty. When the request succeeds, this dialog closes
 * and a password-change dialog opens with the same email.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhRetrofitHelper;

public class XhForgetPasswordDialog extends XhBaseDialog {
    public XhForgetPasswordDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        // Going back closes this dialog and builds a new login dialog rather than reusing an
        // earlier one.
        findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{})).setOnClickListener(v -> {
            dismiss();
            new XhLoginDialog(activity);
        });

        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText xhEmailEdt = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        Button onReSetBtn = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        onReSetBtn.setOnClickListener(v -> {
            String email = xhEmailEdt.getText().toString();
            // An empty field is caught locally with a toast, so no request goes out without an
            // address.
            if (TextUtils.isEmpty(email)) {
                toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
            } else {
                XhRetrofitHelper.getInstance().service().code("",
                        "",
                        email,
                        XhConstants.EmailCodeType.FORGET_PASSWORD.getTypeCode()).enqueue(new XhResponseBaseCallBack<Void>() {
                    @Override
                    protected void processData(Void data) {
                        // Reached only through the callback's success path; the typed email is
                        // handed on to the change dialog along with true.
                        XhForgetPasswordDialog.this.dismiss();
                        new XhChangePasswordDialog(activity, email, true).show();
                        //埋点-忘记密码
                        AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_PASSWORD_FORGET_CODE);
                    }
                });
            }
        });
    }
}
