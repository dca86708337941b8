/*
 * A dialog that lets the user sign in, or bind an already logged-in account, with a phone number
 * confirmed by a code sent through the WhatsApp channel. The constructor wires every view. The
 * send button requests a code and starts a resend countdown. The login button sends the phone,
 * code and dial code to either the bind call or the login call, chosen by isBind. The country list
 * arrives later through setCountryList, which fills the picker's data and the default dial code,
 * and dismiss also stops any running countdown.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.bean.XhUserInfo;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.third.XhWhatsHelper;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

/**
 * 通过WhatsApp登录
 */
public class XhWhatsLoginDialog extends XhTermBaseDialog {

  /**
   * Drives the resend countdown; it is replaced on each start and cancelled on dismiss.
   */
  private CountDownTimer countDownTimer;
  /**
   * Stays null until setCountryList parses successfully; showCountryDialog checks it before
   * opening the picker.
   */
  private List<Country>   mCountryList;
  private Country         mCountry;
  private EditText        mCountryCodeEt;
  /**
   * Time of the last accepted send press, used to ignore presses that come less than 2 seconds
   * later.
   */
  private long            mLastDownTime;

  /**
   * isBind picks the title, the action value sent with both requests, and whether the login button
   * binds or logs in.
   */
  public XhWhatsLoginDialog(Activity activity, boolean isBind) {
    super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
    String title = "";
    if (isBind) {
      title = LanguageHelper.getInstance()
          .getString(XhString.decrypt(new byte[]{}, new byte[]{}));
    } else {
      title = XhConstants.SnsType.WHATS.getDesc()
          + " "
          + LanguageHelper.getInstance()
              .getString(XhString.decrypt(new byte[]{}, new byte[]{}));
    }
    setTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), title);
    EditText phoneEt   = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    EditText codeEt    = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    Button   sendBtn   = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    Button   loginBtn  = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
        XhString.decrypt(new byte[]{}, new byte[]{}));
    View     backView  = findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
    // With no cached login info the user is not logged in, so the main login dialog is reopened
    // before this one closes.
    backView.setOnClickListener((v) -> {
      if (XhDataCacheHelper.getInstance()
          .getXhLoginInfo() == null) {
        // 如果未登录 返回登录界面
        new XhLoginDialog(activity);
      }
      dismiss();
    });

    EditText countryCodeEt = (EditText) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
    mCountryCodeEt = countryCodeEt;
    // Focusing the dial-code field opens the country picker, the same as a click on the view wired
    // just below.
    mCountryCodeEt.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        showCountryDialog(activity, countryCodeEt);
      }
    });
    findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{})).setOnClickListener((v) -> {
      showCountryDialog(activity, countryCodeEt);
    });
    sendBtn.setOnClickListener((v) -> {
      long current = System.currentTimeMillis();
      // The timestamp is updated before the phone is checked. For example, presses at 0 ms and
      // 1500 ms: 1500 < 2000, so the second is only logged. A press at 2500 ms passes and becomes
      // the new reference.
      if (current - mLastDownTime < 2 * 1000) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        return;
      } else {
        mLastDownTime = current;
      }
      String account     = phoneEt.getText()
          .toString();
      String mobileCode  = countryCodeEt.getText()
          .toString();
      String phoneAction = XhString.decrypt(new byte[]{}, new byte[]{});
      if (!TextUtils.isEmpty(account)) {
        if (isBind) {
          // 绑定时使用绑定对应的action
          phoneAction = XhString.decrypt(new byte[]{}, new byte[]{});
        }
        // The countdown starts only after the server accepts the request, and only if the dialog
        // is still showing. A late reply after dismissal therefore starts no timer.
        XhRetrofitHelper.getInstance()
            .service()
            .phoneCode("", mobileCode, account, phoneAction, XhConstants.SnsType.WHATS.getTypeCode())
            .enqueue(new XhResponseBaseCallBack<Void>() {
              @Override
              protected void processData(Void response) {
                if (isShowing()) {
                  XhWhatsLoginDialog.this.startCountDownTask(sendBtn);
                }
                AliReportHelper.getInstance()
                    .eventReport(AliReportHelper.AliEventName.UI_WHATS_CODE);
              }
            });
      } else {
        toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
        return;
      }

    });

    loginBtn.setOnClickListener((v) -> {
      String phoneAction = XhString.decrypt(new byte[]{}, new byte[]{});
      if (isBind) {
        // 绑定时使用绑定对应的action
        phoneAction = XhString.decrypt(new byte[]{}, new byte[]{});
      }
      String account    = phoneEt.getText()
          .toString();
      String phoneCode  = codeEt.getText()
          .toString();
      String mobileCode = countryCodeEt.getText()
          .toString();
      // Phone and code are checked in that order, so only the first missing field is reported.
      if (TextUtils.isEmpty(account)) {
        toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
        return;
      }
      if (TextUtils.isEmpty(phoneCode)) {
        toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
        return;
      }
      if (isBind) {
        // The bind path takes the user id and token from the cached login.
        XhUserInfo xhUserInfo = XhDataCacheHelper.getInstance()
            .getXhLoginInfo()
            .getUserInfo();
        XhRetrofitHelper.getInstance()
            .service()
            .bindSns(phoneAction, XhConstants.SnsType.WHATS.getTypeCode(), xhUserInfo.getUserId(),
                xhUserInfo.getToken(), account, phoneCode, mobileCode)
            .enqueue(new XhResponseBaseCallBack<Void>() {
              @Override
              protected void processData(Void response) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
                // After a successful bind, the WhatsApp type code is added to the cached login's
                // sns list.
                XhDataCacheHelper.getInstance()
                    .getXhLoginInfo()
                    .getSnsList()
                    .add(XhConstants.SnsType.WHATS.getTypeCode());
                XhWhatsLoginDialog.this.dismiss();
              }
            });
      } else {
        XhRetrofitHelper.getInstance()
            .service()
            .loginSns(phoneAction, XhConstants.SnsType.WHATS.getTypeCode(), account, phoneCode, mobileCode)
            .enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
              @Override
              protected void processData(XhLoginInfo response) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                // The login path hands the response to processLoginResponse, naming WhatsApp as
                // the login source.
                XhDataCacheHelper.getInstance()
                    .processLoginResponse(activity, response, XhConstants.SnsType.WHATS.getDesc());
                XhWhatsLoginDialog.this.dismiss();
              }
            });
      }
    });
  }

  /**
   * Expects a JSON object holding a country array and a default dial-code field; the array is
   * mapped to Country objects through a TypeToken. Any failure while parsing or filling the field
   * clears the WhatsApp helper's cache.
   */
  public void setCountryList(String countryStr) {
    try {
      JsonObject object = CommonUtils.sGson.fromJson(countryStr, JsonObject.class);
      JsonArray countries = object.getAsJsonArray(XhString.decrypt(new byte[]{}, new byte[]{}));
      String defaultLocale = object.get(XhString.decrypt(new byte[]{}, new byte[]{}))
          .getAsString();
      Type type = new TypeToken<List<Country>>() {
      }.getType();
      mCountryList = CommonUtils.sGson.fromJson(countries, type);
      mCountry = getDefaultCountry(mCountryList, defaultLocale);
      mCountryCodeEt.setText(mCountry.getDialCode());
    } catch (Exception e) {
      XhWhatsHelper.getInstance()
          .clearCache(mActivity);
    }
  }

  /**
   * A linear search compares each country's dial code with the default value and returns the first
   * match. When nothing matches, it falls back to the list's first entry.
   */
  private Country getDefaultCountry(List<Country> countryList, String defaultLocale) {
    for (Country country : countryList) {
      if (country.getDialCode()
          .equals(defaultLocale)) {
        return country;
      }
    }
    return countryList.get(0);
  }

  private void showCountryDialog(Activity activity, EditText countryCodeEt) {
    XhLogger.invoke();
    // With no list loaded, the picker is not shown; the helper's cache is cleared and it is
    // initialised again instead.
    if (mCountryList == null || mCountryList.isEmpty()) {
      XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
      XhWhatsHelper.getInstance()
          .clearCache(activity);
      XhWhatsHelper.getInstance()
          .init(activity);
      return;
    }
    XhCountryPickerDialog xhCountryPickerDialog = new XhCountryPickerDialog(activity, mCountryList);
    xhCountryPickerDialog.show();
    // The choice is read only when the picker closes. A null country leaves the field unchanged;
    // otherwise the cursor moves to the end of the new dial code.
    xhCountryPickerDialog.setOnDismissListener((dialog) -> {
      Country country = xhCountryPickerDialog.getCountry();
      if (country != null) {
        mCountry = country;
        countryCodeEt.setText(country.getDialCode());
        countryCodeEt.setSelection(mCountry.getDialCode()
            .length());
      }
    });
  }

  protected void startCountDownTask(TextView sendBtn) {
    // The first tick arrives with about 60300 ms left, and 60300 / 1000 gives 60 in integer
    // division, so the label starts at 60.
    long millisInFuture    = 60300;// 倒计时总时长
    long countDownInterval = 1000;// 倒计时的间隔
    // Cancelling any earlier timer first keeps two timers from writing to the same button after a
    // second successful send.
    cancelCountDownTask();
    countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

      @Override
      public void onTick(long millisUntilFinished) {
        // The button stays disabled for the whole countdown, and its label shows the whole seconds
        // left.
        sendBtn.setEnabled(false);
        sendBtn.setText(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), millisUntilFinished / 1000));
      }

      @Override
      public void onFinish() {
        sendBtn.setEnabled(true);
        String resendCode = LanguageHelper.getInstance()
            .getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        sendBtn.setText(resendCode);
      }
    };
    countDownTimer.start();
  }

  protected void cancelCountDownTask() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      // cancel() on its own does not run onFinish, so it is called here to re-enable the button
      // and restore the resend label.
      countDownTimer.onFinish();
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Stops the timer so it does not keep updating the button of a dismissed dialog.
    cancelCountDownTask();
  }
}
