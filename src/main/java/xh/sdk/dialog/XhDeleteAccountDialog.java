/*
 * Shows a confirmation dialog for cancelling the signed-in account. The user must type a phrase
 * exactly equal to a localized string before the submit button does anything. A match sends
 * cancelAccount with the cached user id and token. On success the dialog publishes SDK event 13
 * and dismisses itself; the close control dismisses it without a request.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhDeleteAccountDialog extends XhBaseDialog {
    public XhDeleteAccountDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
                XhString.decrypt(new byte[]{}, new byte[]{}));
        // The tip is two localized strings joined with no separator between them.
        String delText = LanguageHelper.getInstance()
                .getString(XhString.decrypt(new byte[]{}, new byte[]{})) +
                LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        TextView tipText = (TextView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        tipText.setText(delText);
        EditText inputText =
                (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
                        XhString.decrypt(new byte[]{}, new byte[]{}));
        View submitView =
                translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
                        XhString.decrypt(new byte[]{}, new byte[]{}));
        submitView.setOnClickListener(v -> {
            String str = inputText.getText().toString();
            String text = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
            // The comparison is exact and case-sensitive, with no trimming. A mismatch shows a
            // toast and sends nothing.
            if (!str.equals(text)) {
                toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            // Login info comes from the cache; its user id and token identify the account to
            // cancel.
            XhLoginInfo info = XhDataCacheHelper.getInstance().getXhLoginInfo();
            XhRetrofitHelper.getInstance()
                    .service()
                    .cancelAccount(info.getUserId(), info.getToken())
                    .enqueue(new XhResponseBaseCallBack<Void>() {
                        @Override
                        protected void processData(Void data) {
                            // Event 13 is published to SDK subscribers, and the dialog closes only
                            // after a successful response, so it stays open when the request
                            // fails.
                            SDKEventPublisher.getInstance().publish(13);
                            XhDeleteAccountDialog.this.dismiss();
                        }
                    });
            // This report is sent as soon as the request is queued, whatever the request's
            // outcome.
            AliReportHelper.getInstance()
                    .eventReport(AliReportHelper.AliEventName.UI_ACCOUNT_CANCEL_SUBMIT);
        });
        View closeView = translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
                XhString.decrypt(new byte[]{}, new byte[]{}));
        closeView.setOnClickListener(v -> dismiss());
    }
}
