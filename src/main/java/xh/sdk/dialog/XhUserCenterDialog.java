/*
 * Builds a bottom-anchored account panel. It shows the user's email or account name and wires
 * buttons to bind an email or change the password, bind or unbind social logins, delete the
 * account and log out. The constructor hands off to refresh, which does all view setup. refresh
 * can run again later, and since setOnClickListener replaces rather than adds listeners, repeated
 * calls do not stack handlers. The game's cached sns list decides which social buttons appear, and
 * the user's own sns list decides whether each one binds or unbinds. Unbinding calls the server
 * asynchronously and, on success, edits the login info's sns list in place.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.report.AliReportHelper.AliEventName;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.even.SDKEventPublisher;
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

public class XhUserCenterDialog extends XhBaseDialog {

    /**
     * refresh runs only after the base constructor has received the activity and a name from
     * XhString.decrypt, so the findViewByIdName lookups in refresh work on views the base dialog
     * already holds.
     */
    public XhUserCenterDialog(Activity activity, XhLoginInfo xhLoginInfo) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        refresh(activity,xhLoginInfo);
    }

    // 一个初始化帮助方法，简化重复代码
    private TextView initBindStatus(String btnId, String textId, XhConstants.SnsType snsType,
                                    List<Integer> gameSnsList,
                                    List<Integer> allBindList,
                                    View.OnClickListener listener) {
        // Login info is read from the cache here, not taken from refresh's argument, and the
        // unbind listener captures it, so the unbind request uses the cached user id and token.
        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();

        View button = findViewByIdName(btnId);
        // A type the game does not support has its button hidden; a type the game supports gets
        // the bind listener passed in.
        if (gameSnsList.contains(snsType.getTypeCode())) {  // 游戏支持登录
            button.setOnClickListener(listener); //设置绑定功能
        } else {
            button.setVisibility(View.GONE); //游戏不支持，隐藏按钮
        }
        TextView textView;
        // If the user already has this type bound, setUnbindOnclick replaces the bind listener set
        // above, so a click opens the unbind confirmation instead. This also happens when the
        // button was hidden above. Both lists are dereferenced with contains, so neither may be
        // null.
        if (allBindList.contains(snsType.getTypeCode())) {
            textView = (TextView) translateTextFromIdName(textId, XhString.decrypt(new byte[]{}, new byte[]{}));
            //设置取消绑定
            setUnbindOnclick(snsType,xhLoginInfo, button);
        } else {
            // Unbound types show a localized prefix, one space, then the type's description from
            // getDesc.
            textView = (TextView) setTextFromIdName(textId, LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{})) + " " + snsType.getDesc());
        }
        return textView;
    }

    private void setUnbindOnclick(XhConstants.SnsType snsType,XhLoginInfo xhLoginInfo,View btn){
        //设置取消绑定
        btn.setOnClickListener((v) -> {
            //取消绑定，弹框确定取消
            XhInfoDialog infoDialog = new XhInfoDialog(mActivity);
            // Types not matched by the switch leave des empty, and the content text is then set to
            // an empty string instead of being looked up through LanguageHelper.
            String des = "";
            switch (snsType) {
                case FACE_BOOK:
                    des = XhString.decrypt(new byte[]{}, new byte[]{});
                    break;
                case LINE:
                    des = XhString.decrypt(new byte[]{}, new byte[]{});
                    break;
                case WHATS:
                    des = XhString.decrypt(new byte[]{}, new byte[]{});
                    break;
                case NAVER:
                    des = XhString.decrypt(new byte[]{}, new byte[]{});
                    break;
                case GOOGLE:
                    des = XhString.decrypt(new byte[]{}, new byte[]{});
                    break;
                case TWITTER:
                    des = XhString.decrypt(new byte[]{}, new byte[]{});
                    break;
            }
            infoDialog.getContentTv().setText(!TextUtils.isEmpty(des) ? LanguageHelper.getInstance().getString(des) : "");
            infoDialog.getCancelBtn().setOnClickListener((cv -> infoDialog.dismiss()));
            infoDialog.getSureBtn().setOnClickListener((cv -> {
                // The request is only enqueued. Both the confirmation and this panel are dismissed
                // right after, without waiting for the result, so processData runs after the panel
                // is already gone.
                XhRetrofitHelper.getInstance().service().unBindSns(snsType.getTypeCode(), xhLoginInfo.getUserId(), xhLoginInfo.getToken())
                        .enqueue(new XhResponseBaseCallBack<Void>() {
                            @Override
                            protected void processData(Void data) {
                                XhLogger.d(snsType.getDesc() + XhString.decrypt(new byte[]{}, new byte[]{}));
                                ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
                                Integer typeCode = snsType.getTypeCode();
                                List<Integer> snsList = xhLoginInfo.getSnsList();
                                // typeCode is an Integer, so the remove(Object) overload is chosen
                                // and the element equal to the code is removed, not the element at
                                // that index. For example, a list [1, 3] with code 3 becomes [1].
                                // The list returned by getSnsList is edited in place.
                                if (snsList != null) {
                                    //移除与Cp账户的绑定
                                    snsList.remove(typeCode);
                                }
                            }
                        });
                infoDialog.dismiss();
                dismiss();
            }));
            infoDialog.show();
        });

    }
    public void refresh(Activity activity, XhLoginInfo xhLoginInfo){
        String account = xhLoginInfo.getAccount();
        TextView tvAccount = (TextView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        String email = xhLoginInfo.getEmail();
        String value = "";
        //是否绑定邮箱
        if (TextUtils.isEmpty(email)) {
            value = account;
            translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        } else {
            value = email;
            translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        }
        tvAccount.setText(value);

        Window window = getWindow();
        if (window != null) {
            // 设置窗口显示在底部
            window.setGravity(Gravity.BOTTOM);
            // 设置窗口出现与消失时的动画效果
            //通过style 定义窗口的进入和退出动画
            window.setWindowAnimations(ResourcesUtil.getStyleId(mActivity, XhString.decrypt(new byte[]{}, new byte[]{})));
            //动态设置宽高，横屏时宽度设成70%屏宽
            int orientation = activity.getResources().getConfiguration().orientation;
            // In landscape the width is 70% of the display width, truncated by the int cast, so
            // 2400 px gives 1680 px. In portrait the panel spans the full width. Height wraps
            // content in both cases.
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                DisplayMetrics dm = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                window.setLayout((int) (screenWidth * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        //游戏支持的登录
        List<Integer> gameSnsList = XhDataCacheHelper.getInstance().getXhGameInfo().getSnsList();

        //设置邮箱按钮
        View btnChangeEmail = findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        btnChangeEmail.setOnClickListener(v -> {
            // The email is reread from the cache at click time, so a bind completed since refresh
            // already switches this button to the password path.
            String currentEmail = XhDataCacheHelper.getInstance().getXhLoginInfo().getEmail();
            // An empty email opens the bind dialog and dismisses this panel. Otherwise the
            // change-password dialog opens on top and this panel stays open.
            if (TextUtils.isEmpty(currentEmail)) {
                // 绑定邮箱
                XHEmailBindDialog dialog = new XHEmailBindDialog(mActivity);
                // When the bind dialog closes with an email now cached, that email replaces the
                // account text and its label is retranslated. This happens on this panel even
                // though the panel is dismissed right after the bind dialog is shown.
                dialog.setOnDismissListener((v1 -> {
                    String boundEmail = XhDataCacheHelper.getInstance().getXhLoginInfo().getEmail();
                    if (!TextUtils.isEmpty(boundEmail)) {
                        tvAccount.setText(boundEmail);
                        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                    }
                }));
                dialog.show();
                AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_EMAIL);
                dismiss();
            } else {
                // 修改密码
                new XhChangePasswordDialog(activity, currentEmail, false).show();
                AliReportHelper.getInstance().eventReport(AliEventName.UI_PASSWORD_MOD);
            }
        });

        //当前用户的登录列表
        List<Integer> allBindList = xhLoginInfo.getSnsList();
        //绑定Google
        initBindStatus(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.GOOGLE, gameSnsList, allBindList, v -> {
            // Each bind handler follows the same order: it dismisses this panel, starts that
            // provider's bind flow with the host activity, then reports UI_BIND_OTHER with the
            // provider's description in the event map.
            dismiss();
            //去绑定
            XhGoogleHelper.getInstance().bind(activity);
            // The double-brace initializer creates an anonymous HashMap subclass holding exactly
            // one entry.
            AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.GOOGLE.getDesc());
            }});
        });
        //绑定Facebook
        initBindStatus(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.FACE_BOOK, gameSnsList, allBindList, v -> {
            dismiss();
            //去绑定
            XhFacebookHelper.getInstance().bind(activity);
            AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.FACE_BOOK.getDesc());
            }});
        });
        //绑定Twitter
        initBindStatus(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.TWITTER, gameSnsList, allBindList, v -> {
            dismiss();
            //去绑定
            XhTwitterHelper.getInstance().bind(activity);
            AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.TWITTER.getDesc());
            }});
        });
        //绑定Line
        initBindStatus(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.LINE, gameSnsList, allBindList, v -> {
            dismiss();
            //去绑定
            XhLineHelper.getInstance().bind(activity);
            AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.LINE.getDesc());
            }});
        });
        //绑定Naver
        initBindStatus(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.NAVER, gameSnsList, allBindList, v -> {
            dismiss();
            //去绑定
            XhNaverHelper.getInstance().bind(activity);
            AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.NAVER.getDesc());
            }});
        });
        //绑定Whats
        initBindStatus(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.WHATS, gameSnsList, allBindList, v -> {
            dismiss();
            //去绑定
            XhWhatsHelper.getInstance().bind(activity);
            AliReportHelper.getInstance().eventReport(AliEventName.UI_BIND_OTHER, new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhConstants.SnsType.WHATS.getDesc());
            }});
        });

        //注销账户
        View btnDeleteAccount = findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        // Deleting the account closes this panel before opening the delete dialog on the same
        // activity, then reports UI_ACCOUNT_CANCEL.
        btnDeleteAccount.setOnClickListener(v -> {
            XhLogger.invoke();
            dismiss();
            new XhDeleteAccountDialog(activity).show();
            AliReportHelper.getInstance().eventReport(AliEventName.UI_ACCOUNT_CANCEL);
        });

        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));

        //退出按钮
        TextView btnExit = (TextView) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
        btnExit.setOnClickListener(v -> {
            XhLogger.invoke();
            dismiss();
            // Log-out sends no request here. It closes the panel and publishes event code 13 to
            // SDKEventPublisher, then reports UI_LOGOUT.
            SDKEventPublisher.getInstance().publish(13);
            AliReportHelper.getInstance().eventReport(AliEventName.UI_LOGOUT);
        });

        //设置关闭
        this.setCancelable(true);
        // A back press and a tap outside the window both close the panel.
        this.setCanceledOnTouchOutside(true);

        // Reported on every refresh call, including the one from the constructor, so each extra
        // refresh logs another UI_USER_CENTER event.
        AliReportHelper.getInstance().eventReport(AliEventName.UI_USER_CENTER);
    }

}
