/*
 * Dialog that resets the password of the account behind a given email: one button requests a
 * FORGET_PASSWORD code for that email, another submits code and new password through
 * foundPassword. Neither request reads the cached login. If no login is cached, closing the dialog
 * or a successful reset opens XhLoginDialog. Like the email bind dialog it locks the code button
 * during a 60-second countdown, which can also start at once when the caller passes isCountDown.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.bean.response.XhGameInfo;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhChangePasswordDialog extends XhBaseDialog {

  private CountDownTimer countDownTimer;

  public XhChangePasswordDialog(Activity activity, String email, boolean isCountDown) {
    super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));

    findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}))
        .setOnClickListener(view1 -> {
          // With no cached login the login dialog is opened before this one closes, so the user is
          // not left without a dialog.
          if (XhDataCacheHelper.getInstance().getXhLoginInfo() == null) {
            new XhLoginDialog(activity);
          }
          dismiss();
        });

    translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    EditText codeEdit = (EditText) translateTextFromIdName(
        XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    EditText passEdit = (EditText) translateTextFromIdName(
        XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    Button codeBtn = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    Button changeBtn = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));

    // User id and token are sent as empty strings; only the email passed to the constructor
    // identifies the account.
    codeBtn.setOnClickListener(view1 -> XhRetrofitHelper.getInstance().service()
        .code("", "", email, XhConstants.EmailCodeType.FORGET_PASSWORD.getTypeCode())
        .enqueue(new XhResponseBaseCallBack<Void>() {
          @Override
          protected void processData(Void dataObj) {
            if (isShowing()) {
              startCountDownTask(codeBtn);
            }
            // Unlike the submit event below, this one is reported only after the request succeeds.
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_PASSWORD_FORGET_CODE);
          }
        }));

    changeBtn.setOnClickListener(view1 -> {
      String code = codeEdit.getText().toString();
      String pass = passEdit.getText().toString();

      // The code is checked before the password; the first empty field shows its toast and no
      // request is sent.
      if (TextUtils.isEmpty(code)) {
        toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
        return;
      }

      if (TextUtils.isEmpty(pass)) {
        toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
        return;
      }

      XhRetrofitHelper.getInstance().service().foundPassword(email, code, pass)
          .enqueue(new XhResponseBaseCallBack<XhGameInfo>() {
            @Override
            protected void processData(XhGameInfo dataObj) {
              toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));

              if (XhDataCacheHelper.getInstance().getXhLoginInfo() == null) {
                new XhLoginDialog(activity);
              }
              dismiss();
            }
          });
      AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_PASSWORD_FORGET_SUBMIT);
    });

    // Starts the countdown during construction, before this dialog has sent any code request.
    if (isCountDown) {
      startCountDownTask(codeBtn);
    }
  }

  /**
   * Same 60300 ms countdown as the email bind dialog, so the first tick shows 60, but the button
   * background is left unchanged.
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
      }
    }.start();
  }

  /**
   * cancel alone skips onFinish, so it is called directly to re-enable the button and restore its
   * text.
   */
  protected void cancelCountDownTask() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer.onFinish();
    }
  }

  @Override
  public void dismiss() {
    // Closing stops the countdown so its ticks no longer change the button.
    super.dismiss();
    cancelCountDownTask();
  }
}
