/*
 * Builds the email registration dialog on top of the terms base dialog. The constructor looks up
 * the views and wires back and close to return to the login dialog. When the cached game info asks
 * for a registration code, it also lets the user request one by email. Submitting checks email,
 * password and, if required, the code, then calls the email registration service. On success it
 * hands the login response to the data cache and closes. One CountDownTimer field, shared by the
 * start and cancel methods, locks the send-code button for about sixty seconds after each request.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhRegisterDialog extends XhTermBaseDialog {

    /**
     * Kept so a new countdown can cancel the previous one; stays null until the first countdown
     * starts.
     */
    private CountDownTimer countDownTimer;

    public XhRegisterDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        ImageView iv_back = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        ImageView iv_close = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText et_account = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText et_password = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText et_code = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        // The submit handler reads this flag again on each click to decide whether the code field
        // must be filled.
        if (XhDataCacheHelper.getInstance().getXhGameInfo().isSendRegCode()) {
            Button btn_sendCode = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
            btn_sendCode.setOnClickListener(v -> {
                String email = et_account.getText().toString();
                // An empty account field sends no request, but the event report below still runs
                // on every click.
                if (!TextUtils.isEmpty(email)) {
                    XhRetrofitHelper.getInstance().service().code("", "", email, XhConstants.EmailCodeType.REGISTER.getTypeCode()).enqueue(new XhResponseBaseCallBack<Void>() {
                        @Override
                        protected void processData(Void data) {
                            // The countdown starts only from processData inside the response
                            // callback, so the button is locked only once a response reaches it.
                            startCountDownTask(btn_sendCode);
                        }
                    });
                }
                AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_REG_CODE);
            });
        } else {
            // Without the code feature, this view is hidden instead of wiring a send button.
            findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{})).setVisibility(View.GONE);
        }

        Button btn_ok = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));

        // Back and close behave the same: this dialog is dismissed and a new login dialog is built
        // for the same activity.
        iv_back.setOnClickListener(v -> {
            dismiss();
            new XhLoginDialog(activity);
        });
        iv_close.setOnClickListener(v -> {
            dismiss();
            new XhLoginDialog(activity);
        });
        btn_ok.setOnClickListener(v -> {
            String email = et_account.getText().toString();
            String password = et_password.getText().toString();
            // Default code, used when no registration code is required; it is replaced by the
            // field text only when the flag is set.
            String code = XhString.decrypt(new byte[]{}, new byte[]{});
            // Checks run in the order email, password, code. The first empty field shows its own
            // toast and stops the submit before any request is sent.
            if (TextUtils.isEmpty(email)) {
                toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            if (XhDataCacheHelper.getInstance().getXhGameInfo().isSendRegCode()) {
                code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                    return;
                }
            }

            // On a response reaching processData, a toast is shown, the login info goes to the
            // data cache with the activity and an empty string, and only then is the dialog
            // dismissed.
            XhRetrofitHelper.getInstance().service().emailReg(email, password, code).enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                @Override
                protected void processData(XhLoginInfo data) {
                    toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                    XhDataCacheHelper.getInstance().processLoginResponse(activity, data, "");
                    dismiss();
                }
            });
            // Reported right after the request is queued, before any response, so it counts
            // attempts rather than successes.
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_REG_SUBMIT);
        });
    }

    /**
     * Any running timer is stopped first. Through cancelCountDownTask this also runs the old
     * onFinish, so the button briefly gets its normal text and background back before the new
     * countdown replaces them.
     */
    protected void startCountDownTask(TextView tv_sendCode) {
        cancelCountDownTask();
        // Runs 60300 ms in total with 1000 ms ticks. Because millisUntilFinished / 1000 truncates,
        // the extra 300 ms keeps a slightly late tick (for example 59150 ms left, shown as 59)
        // from dropping a second. Ticks fall at about 60300, 59300 … 1300 ms, so the labels run 60
        // down to 1 before onFinish.
        countDownTimer = new CountDownTimer(60300, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled on every tick, so the button stays off for the whole countdown.
                tv_sendCode.setEnabled(false);
                tv_sendCode.setText(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Restores the enabled state, the localized label and the normal background.
                // cancelCountDownTask also calls this directly.
                tv_sendCode.setEnabled(true);
                String string = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
                tv_sendCode.setText(string);
                Drawable drawable_btn_code = ResourcesUtil.getDrawableByName(tv_sendCode.getContext(), XhString.decrypt(new byte[]{}, new byte[]{}));
                tv_sendCode.setBackground(drawable_btn_code);
            }
        }.start();
        // The countdown background is set once here, right after start(). onTick changes only the
        // enabled state and the text, so this background stays until onFinish.
        Drawable countdown = ResourcesUtil.getDrawableByName(tv_sendCode.getContext(), XhString.decrypt(new byte[]{}, new byte[]{}));
        tv_sendCode.setBackground(countdown);
    }

    protected void cancelCountDownTask() {
        if (countDownTimer != null) {
            // cancel() by itself does not run onFinish, so it is called by hand to reset the
            // button. The field is not cleared, so every later call resets the button again.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Deprecated
    private void initTerm() {
        // Builds the terms text with clickable links for the user terms and the privacy terms.
        // Each link covers only the first match found by indexOf, and a phrase missing from the
        // text gets no span.
        TextView tv_term = (TextView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        String termString = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        String userTerm = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        String privacyTerm = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));

        SpannableStringBuilder builder = new SpannableStringBuilder(termString);
        if (termString.contains(userTerm)) {
            int index = termString.indexOf(userTerm);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showUserTerm();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置字体颜色
                    ds.setColor(ds.linkColor);
                    //设置粗体
                    ds.setFakeBoldText(true);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
            builder.setSpan(clickableSpan, index, index + userTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (termString.contains(privacyTerm)) {
            int index = termString.indexOf(privacyTerm);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPrivacyTerm();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置字体颜色
                    ds.setColor(ds.linkColor);
                    //设置粗体
                    ds.setFakeBoldText(true);
                }
            };
            builder.setSpan(clickableSpan, index, index + privacyTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Ignores a release that ends a drag: the press position is stored on ACTION_DOWN and
        // compared on ACTION_UP before any link is allowed to fire.
        tv_term.setMovementMethod(new LinkMovementMethod() {

            // Pixel limit, compared against press minus release on each axis.
            final int offset = 50;
            int lastX, lastY;

            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_UP) {
                    int offsetX = lastX - x;
                    int offsetY = lastY - y;
                    // Example: press at x=200 and release at x=120 gives offsetX 80, not under 50,
                    // so the event is consumed and no link fires. Release at x=180 gives 20, and
                    // the click goes through. The differences are signed, so movement to the right
                    // or down gives a negative value that passes.
                    if (offsetX < offset && offsetY < offset) {
                        return super.onTouchEvent(widget, buffer, event);
                    } else {
                        return true;
                    }
                }
                // Moves and other actions go to the default link handling.
                return super.onTouchEvent(widget, buffer, event);
            }
        });

        // The ClickableSpans respond to taps only because the LinkMovementMethod above is set on
        // this view.
        tv_term.setText(builder);
    }
}
