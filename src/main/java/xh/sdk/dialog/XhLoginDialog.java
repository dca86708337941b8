/*
 * Builds the account login dialog: email and password fields, a guest button, links to the
 * forgot-password and register dialogs, social login icons and a terms sentence with clickable
 * links. The constructor wires the listeners and then hands off to initData, which does one of
 * three things: resumes a stored session through the auto-login request, fires a guest login, or
 * shows the dialog. Successful responses from the login, guest and auto-login requests all go
 * through processLoginData, which hands the data to the shared cache helper and closes the dialog.
 * Both manual login buttons refuse to send anything until the terms checkbox is ticked.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import xh.sdk.R;
import xh.sdk.base.bean.XhResponseBase;
import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.SpHelper;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.third.XhFacebookHelper;
import xh.sdk.third.XhGoogleHelper;
import xh.sdk.third.XhLineHelper;
import xh.sdk.third.XhNaverHelper;
import xh.sdk.third.XhTwitterHelper;
import xh.sdk.third.XhWhatsHelper;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhLoginDialog extends XhTermBaseDialog {

    /**
     * The constructor never calls show itself; initData decides whether the dialog appears, so
     * callers such as XhLoginLoadingDialog only need to construct it.
     */
    public XhLoginDialog(Activity activity) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));

        // This call is made only for its effect on the looked-up view; the returned view is not
        // kept.
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText accountEt = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText passwordEt = (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        TextView forgetPasswordTv = (TextView) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        TextView registerTv = (TextView) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        Button loginBt = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        Button guestLoginBt = (Button) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        CheckBox termCb = (CheckBox) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));

        // Each navigation link dismisses this dialog before opening the next one, so the two
        // dialogs do not stack, and reports the UI event afterwards.
        forgetPasswordTv.setOnClickListener(v -> {
            dismiss();
            new XhForgetPasswordDialog(activity).show();
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_PASSWORD_FORGET);
        });

        registerTv.setOnClickListener(v -> {
            dismiss();
            new XhRegisterDialog(activity).show();
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_REG);
        });

        loginBt.setOnClickListener(v -> {
            // Terms must be accepted first; otherwise a toast is shown and neither the request nor
            // the submit report happens.
            if (!termCb.isChecked()) {
                toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            // Account and password are sent exactly as typed, with no trimming or emptiness check
            // here.
            String account = accountEt.getText().toString();
            String password = passwordEt.getText().toString();
            // The request is asynchronous, so the submit event below is reported right after
            // enqueueing, before any response arrives.
            XhRetrofitHelper.getInstance().service().login(account, password).enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                @Override
                protected void processData(XhLoginInfo data) {
                    processLoginData(activity, data);
                }
            });
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_SUBMIT);
        });

        // This has the same terms gate as the login button; initData also triggers this listener
        // through callOnClick after ticking the checkbox so the gate passes.
        guestLoginBt.setOnClickListener(v -> {
            if (!termCb.isChecked()) {
                toastFormKey(XhString.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            XhRetrofitHelper.getInstance().service().loginGuest().enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                @Override
                protected void processData(XhLoginInfo data) {
                    processLoginData(activity, data);
                }
            });
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_GUEST);
        });
        initData(activity, accountEt, passwordEt, guestLoginBt, termCb);
    }

    /**
     * This method picks a start-up path in this order: auto-login with the stored user id and
     * token, automatic guest login, or showing the form with social icons and terms set up. It can
     * run more than once, because the auto-login failure callback calls it again after clearing
     * the cached login info.
     */
    private void initData(Activity activity, EditText accountEt, EditText passwordEt, Button guestLoginBt, CheckBox termCb) {
        // 先获取是否免登录了
        String userInfoJson = SpHelper.getInstance().readUserInfo();
        if (!TextUtils.isEmpty(userInfoJson)) {
            // Parsing expects the stored JSON to describe an XhLoginInfo; a malformed string makes
            // Gson throw here.
            XhLoginInfo xhLoginInfo = CommonUtils.sGson.fromJson(userInfoJson, XhLoginInfo.class);
            if (XhDataCacheHelper.getInstance().isAutoLogin()) {
                String userId = xhLoginInfo.getUserId();
                String token = xhLoginInfo.getToken();
                // Clearing the guest flag before the request means a re-entry from onFail cannot
                // fall through to an automatic guest login.
                XhDataCacheHelper.getInstance().getXhGameInfo().setIsAutoGuestLogin(false);
                XhRetrofitHelper.getInstance().service().loginAuto(userId, token).enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                    @Override
                    protected void processData(XhLoginInfo data) {
                        processLoginData(activity, data);
                    }

                    @Override
                    protected void onFail(XhResponseBase<XhLoginInfo> response) {
                        // On failure the cached login info is cleared and the start-up decision
                        // runs again, which can then show the form with the remembered email.
                        super.onFail(response);
                        XhDataCacheHelper.getInstance().setXhLoginInfo(null);
                        initData(activity, accountEt, passwordEt, guestLoginBt, termCb);
                    }
                });
                // The dialog stays hidden while auto-login is pending; success dismisses it
                // through processLoginData, and failure re-runs this method.
                return;
            } else {
                // 获取上次登录的
                String email = xhLoginInfo.getEmail();
                // Only the remembered email is prefilled, and focus moves to the password field;
                // no stored password is filled in.
                if (!TextUtils.isEmpty(email)) {
                    accountEt.setText(email);
                    passwordEt.requestFocus();
                }
            }
        }
        // Automatic guest login is one-shot. The flag is cleared first, the checkbox is ticked so
        // the guest listener's terms check passes, and the click is simulated; show is not called
        // on this path.
        if (XhDataCacheHelper.getInstance().getXhGameInfo().isAutoGuestLogin()) {
            XhDataCacheHelper.getInstance().getXhGameInfo().setIsAutoGuestLogin(false);
            termCb.setChecked(true);
            guestLoginBt.callOnClick();
        } else {
            // 如果不免登录
            initSns(activity);
            // 更新同意状态
            termCb.setChecked(XhDataCacheHelper.getInstance().getXhGameInfo().isSelectTerm());
            initTerm();
            show();
        }
    }

    /**
     * This is the shared success path for password, guest and auto-login: the response and
     * activity go to the cache helper, then this dialog closes.
     */
    private void processLoginData(Activity activity, XhLoginInfo data) {
        XhDataCacheHelper.getInstance().processLoginResponse(activity, data, "");
        dismiss();
    }

    /**
     * This method hides each social icon whose type code is missing from the game's configured
     * list. Every icon still gets a listener, whether or not it is visible. Each listener passes
     * this dialog to its provider helper and reports an event carrying the provider's description.
     */
    private void initSns(Activity activity) {
        ImageView google = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        ImageView facebook = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        ImageView twitter = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        ImageView line = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        ImageView naver = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));

        ImageView whats = (ImageView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        // 判断是否显示
        List<Integer> snsList = XhDataCacheHelper.getInstance().getXhGameInfo().getSnsList();
        // A null list leaves all six icons visible, while an empty non-null list hides every one
        // of them.
        if (snsList != null) {
            if (!snsList.contains(XhConstants.SnsType.GOOGLE.getTypeCode())) {
                google.setVisibility(View.GONE);
            }
            if (!snsList.contains(XhConstants.SnsType.FACE_BOOK.getTypeCode())) {
                facebook.setVisibility(View.GONE);
            }
            if (!snsList.contains(XhConstants.SnsType.TWITTER.getTypeCode())) {
                twitter.setVisibility(View.GONE);
            }
            if (!snsList.contains(XhConstants.SnsType.LINE.getTypeCode())) {
                line.setVisibility(View.GONE);
            }
            if (!snsList.contains(XhConstants.SnsType.NAVER.getTypeCode())) {
                naver.setVisibility(View.GONE);
            }
            if (!snsList.contains(XhConstants.SnsType.WHATS.getTypeCode())) {
                whats.setVisibility(View.GONE);
            }
        }

        google.setOnClickListener(v -> {
            XhGoogleHelper.getInstance().login(activity, this);
            // The double-brace initializer creates an anonymous HashMap subclass holding a single
            // entry whose value is the provider description.
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.GOOGLE.getDesc());
            }});
        });
        facebook.setOnClickListener(v -> {
            XhFacebookHelper.getInstance().login(activity, this);

            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.FACE_BOOK.getDesc());
            }});
        });
        twitter.setOnClickListener(v -> {
            XhTwitterHelper.getInstance().login(activity, this);

            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.TWITTER.getDesc());
            }});
        });
        line.setOnClickListener(v -> {
            XhLineHelper.getInstance().login(activity, this);

            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.LINE.getDesc());
            }});
        });
        naver.setOnClickListener(v -> {
            XhNaverHelper.getInstance().login(activity, this);

            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.NAVER.getDesc());
            }});
        });
        whats.setOnClickListener(v -> {
            XhWhatsHelper.getInstance().login(activity, this);

            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_LOGIN_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.WHATS.getDesc());
            }});
        });
    }

    /**
     * Turns the localized terms sentence into spanned text in which the user-agreement and privacy
     * phrases, when found, become clickable links that open the matching term view.
     */
    private void initTerm() {
        TextView termTv = (TextView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        String termText = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        String userTermText = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        String privacyTermText = LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}));
        // 文字处理
        termTv.setHighlightColor(Color.TRANSPARENT);
        SpannableStringBuilder termSpan = new SpannableStringBuilder(termText);
        // Only the first occurrence is linked, because indexOf returns the first match; a missing
        // phrase leaves the text plain. Example: in "Agree to Terms and Privacy" with the phrase
        // "Terms", start is 9 and the span covers 9 to 14.
        if (termText.contains(userTermText)) {
            int start = termText.indexOf(userTermText);
            ClickableSpan termClick = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showUserTerm();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Because super.updateDrawState is not called, the default underline and link
                    // color are replaced by blue, fake-bold text.
                    ds.setColor(getContext().getResources().getColor(R.color.xh_blue));
                    ds.setFakeBoldText(true);
                }
            };
            termSpan.setSpan(termClick, start, start + userTermText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (termText.contains(privacyTermText)) {
            int start = termText.indexOf(privacyTermText);
            ClickableSpan privacyClick = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showPrivacyTerm();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getContext().getResources().getColor(R.color.xh_blue));
                    ds.setFakeBoldText(true);
                }
            };
            termSpan.setSpan(privacyClick, start, start + privacyTermText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 移动距离过大时不触发点击
        termTv.setMovementMethod(new LinkMovementMethod() {
            // The threshold is in pixels, the same unit as the MotionEvent coordinates compared
            // against it.
            final int offset = 50;
            int lastX;
            int lastY;

            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Only DOWN and UP are inspected; every other action goes straight to
                // LinkMovementMethod. Example: DOWN at (10,10) and UP at (70,20) gives moX 60,
                // which is at least 50, so the event is consumed and no link fires. UP at (40,30)
                // gives 30 and 20, so the tap reaches super.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        int moX = Math.abs(lastX - x);
                        int moY = Math.abs(lastY - y);
                        if (moX >= offset || moY >= offset) {
                            return true;
                        }
                        break;
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });
        // Setting the builder as the view's text, together with the movement method, is what makes
        // the spans respond to taps.
        termTv.setText(termSpan);
    }
}
