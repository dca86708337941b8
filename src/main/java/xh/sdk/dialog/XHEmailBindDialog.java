/*
 * Dialog where a logged-in user binds an email to the account: one button requests a verification
 * code for the typed email, another submits email, code and password. Both requests use the user
 * id and token of the login info read from XhDataCacheHelper when the dialog is built. A
 * successful bind writes the email into that same object and stores it back in the cache. After a
 * code request succeeds, a 60-second countdown locks the code button; dismissing the dialog stops
 * the countdown and resets the button.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XHEmailBindDialog extends XhBaseDialog {

  /**
   * Countdown driving the code button; null until the first successful code request, and replaced
   * on each later one.
   */
  private CountDownTimer countDownTimer;

  public XHEmailBindDialog(Activity activity) {
    super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));

    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}))
        .setOnClickListener(view1 -> dismiss());

    EditText emailEdit = (EditText) translateTextFromIdName(
        XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    EditText codeEdit = (EditText) translateTextFromIdName(
        XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    EditText passEdit = (EditText) translateTextFromIdName(
        XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    // Read once here and captured by both click handlers, so a cached login must exist when the
    // dialog is built; later changes to the cache are not seen by these handlers.
    XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
    translateTextFromIdName(
        XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}))
        .setOnClickListener(v -> {
          String email = emailEdit.getText().toString();
          // An empty email sends no request and shows no message, unlike the submit handler below.
          if (TextUtils.isEmpty(email)) {
            return;
          }
          XhRetrofitHelper.getInstance().service()
              .code(xhLoginInfo.getUserId(), xhLoginInfo.getToken(), email,
                  XhConstants.EmailCodeType.BIND.getTypeCode())
              .enqueue(new XhResponseBaseCallBack<Void>() {
                @Override
                protected void processData(Void dataObj) {
                  // The response can arrive after the dialog has closed; the countdown starts only
                  // while it is still showing, so the button of a dismissed dialog is not locked
                  // again.
                  if (isShowing()) {
                    startCountDownTask((TextView) v);
                  }
                }
              });
          // Reported as soon as the request is queued, whether or not it later succeeds.
          AliReportHelper.getInstance()
              .eventReport(AliReportHelper.AliEventName.UI_BIND_EMAIL_CODE);
        });

    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}))
        .setOnClickListener(v -> {
          String email = emailEdit.getText().toString();
          String code = codeEdit.getText().toString();
          String pass = passEdit.getText().toString();

          // Fields are checked in the order email, code, password; the first empty one shows its
          // own toast and stops the submit.
          if (TextUtils.isEmpty(email)) {
            toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
          }

          if (TextUtils.isEmpty(code)) {
            toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
          }

          if (TextUtils.isEmpty(pass)) {
            toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
          }

          XhRetrofitHelper.getInstance().service()
              .bindEmail(xhLoginInfo.getUserId(), xhLoginInfo.getToken(), email, code, pass)
              .enqueue(new XhResponseBaseCallBack<Void>() {
                @Override
                protected void processData(Void dataObj) {
                  toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));

                  // Changes the captured login object and saves it again, so later readers of the
                  // cache see the bound email.
                  xhLoginInfo.setEmail(email);
                  XhDataCacheHelper.getInstance().setXhLoginInfo(xhLoginInfo);

                  dismiss();
                }
              });
          AliReportHelper.getInstance()
              .eventReport(AliReportHelper.AliEventName.UI_BIND_EMAIL_SUBMIT);
        });

    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
  }

  /**
   * Any running countdown is cancelled first, which also restores the button, then a new one
   * starts. With 60300 ms and 1000 ms ticks the first tick shows 60300 / 1000 = 60, so the first
   * value shown is 60 rather than 59.
   */
  protected void startCountDownTask(TextView textView) {
    cancelCountDownTask();
    countDownTimer = new CountDownTimer(60300, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setText(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), millisUntilFinished / 1000));
      }
      @Override
      public void onFinish() {
        textView.setEnabled(true);
        String string = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        textView.setText(string);
        Drawable finishedDrawable = ResourcesUtil.getDrawableByName(textView.getContext(),
            XhString.decrypt(new byte[]{}, new byte[]{}));
        textView.setBackground(finishedDrawable);
      }
    }.start();

    // The counting background is set right after start; onFinish later replaces it with the
    // finished one.
    Drawable countingDrawable = ResourcesUtil.getDrawableByName(textView.getContext(),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    textView.setBackground(countingDrawable);
  }

  /**
   * CountDownTimer.cancel does not call onFinish, so it is called directly to re-enable the button
   * and restore its text and background.
   */
  protected void cancelCountDownTask() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer.onFinish();
    }
  }

  @Override
  public void dismiss() {
    // Stopping the countdown here also resets the button through onFinish.
    super.dismiss();
    cancelCountDownTask();
  }
}
