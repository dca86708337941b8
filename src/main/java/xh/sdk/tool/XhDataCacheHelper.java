/*
 * Keeps session state in a singleton: game config, current login, role and an auto-login flag.
 * processLoginResponse runs after a successful login. It stores the login and shows a loading
 * dialog. Two seconds later it publishes event 4 and shows the update prompt, the floating view
 * and the bind tip. Right away it sends the registration or login reports. setXhLoginInfo persists
 * the login as JSON. Given null, it also clears the report uid and logs out of the Facebook,
 * Google and Naver helpers. The static receiver calls it with null on event 13.
 */
package xh.sdk.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.SpHelper;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.bean.response.XhGameInfo;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.bean.XhRoleInfo;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.constanst.XhString;
import xh.sdk.dialog.XhGuestTipsDialog;
import xh.sdk.dialog.XhInfoDialog;
import xh.sdk.dialog.XhLoginLoadingDialog;
import xh.sdk.third.XhFacebookHelper;
import xh.sdk.third.XhGoogleHelper;
import xh.sdk.third.XhNaverHelper;
import xh.sdk.third.pay.XhCommonPayHelper;
import xh.sdk.widget.roundview.ui.RoundView;

public class XhDataCacheHelper {
    /**
     * Starts true and is set back to true each time a login finishes its delayed step.
     */
    private boolean isAutoLogin = true;
    private XhGameInfo xhGameInfo;
    private XhLoginInfo xhLoginInfo;
    private XhRoleInfo xhRoleInfo;
    public static Object xhObject;

    private XhDataCacheHelper() {
    }

    /**
     * On event 13 the stored login is cleared through setXhLoginInfo(null), which also does the
     * third-party logouts, and the floating view is closed.
     */
    private static final SDKEventReceiver sSdkEvent = new SDKEventReceiver() {
        @Subscribe(event = 13)
        public void onLogoutSuccess() {
            XhLogger.invoke();
            getInstance().setXhLoginInfo(null);
            RoundView.getInstance().closeRoundView();
        }
    };

    /**
     * setXhLoginInfo must run first: the isReg check below reads the field, and reportRecord reads
     * the user id from it. data must not be null.
     */
    public void processLoginResponse(final Activity activity,final XhLoginInfo data, String loginType) {
        XhLogger.invoke();
        setXhLoginInfo(data);
        final XhLoginLoadingDialog xhLoginLoadingDialog = new XhLoginLoadingDialog(activity,loginType);
        xhLoginLoadingDialog.show();
        // The body runs only if the loading dialog is still showing after 2000 ms; if it was
        // dismissed earlier, event 4, the update prompt, the floating view and the tip are all
        // skipped.
        ThreadManager.getInstance().runOnUiThreadDelayed(() -> {
            if (xhLoginLoadingDialog.isShowing()){
                getInstance().setAutoLogin(true);
                xhLoginLoadingDialog.dismiss();
                SDKEventPublisher.getInstance().publish(4,data.getUserInfo());
                forceUpdate(activity,data);
                // Requires setXhGameInfo to have run before login, since the game info is read
                // without a null check.
                if (getInstance().getXhGameInfo().isShowFloat()){
                    RoundView.getInstance().showRoundView(activity);
                }
                boolean isBind = SpHelper.getInstance().getBooleanValue(XhString.decrypt(new byte[]{},new byte[]{}));
                // The tip appears only when the server asks for it and the stored bind flag is
                // still false.
                if (data.isOpenBindWin() && !isBind){
                    XhLogger.invoke();
                    new XhGuestTipsDialog(activity).show();
                }
            }
        }, 2000);
        // New registrations send REGISTRATION reports. Returning users instead query payment
        // history and start reportRecord with times 1, which handles two poll responses.
        if (xhLoginInfo.isReg()){
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_REG);
            ReportHelper.getInstance().report(activity, ReportHelper.EventName.REGISTRATION);
        } else {
            XhCommonPayHelper.getInstance().queryHistory(activity);
            XhCommonPayHelper.getInstance().reportRecord(activity,1);
        }
        // Anonymous HashMap subclass whose initializer block adds the user id under one key.
        ReportHelper.getInstance().report(activity, ReportHelper.EventName.LOGIN, new HashMap<String,Object>(){
            {
                put(XhString.decrypt(new byte[]{},new byte[]{}), data.getUserId());
            }
        });
        AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_LOGIN);
        // Passes null as the event list, unlike the poll in XhCommonPayHelper, which passes the
        // server's list.
        XhReportSpHelper.getInstance().startReport(activity,data.getUserId(),null);
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public static XhDataCacheHelper getInstance(){
        return XhDataCacheHelper.InnerHolder.sInstance;
    }


    public XhGameInfo getXhGameInfo() {
        return xhGameInfo;
    }

    public void setXhGameInfo(XhGameInfo xhGameInfo) {
        this.xhGameInfo = xhGameInfo;
    }

    public XhLoginInfo getXhLoginInfo() {
        return xhLoginInfo;
    }

    public void setXhLoginInfo(XhLoginInfo xhLoginInfo) {
        this.xhLoginInfo = xhLoginInfo;
        // Null is serialized as well, so saveUserInfo gets Gson's "null" text on logout.
        String jsonStr = CommonUtils.sGson.toJson(xhLoginInfo);
        SpHelper.getInstance().saveUserInfo(jsonStr);
        // A null login resets the report uid, clears the last-login tip and logs out of the
        // third-party helpers. A non-null login only sets the uid.
        if (this.xhLoginInfo == null) {
            ReportHelper.getInstance().setUid("");
            SpHelper.getInstance().upLastLoginTip("");
            XhFacebookHelper.getInstance().logout();
            XhGoogleHelper.getInstance().logout();
            XhNaverHelper.getInstance().logout();
        } else {
            ReportHelper.getInstance().setUid(xhLoginInfo.getUserId());
        }
    }

    public XhRoleInfo getXhRoleInfo() {
        return xhRoleInfo;
    }

    public void setXhRoleInfo(XhRoleInfo xhRoleInfo) {
        this.xhRoleInfo = xhRoleInfo;
    }

    /**
     * Does nothing unless isUpdate. The dialog cannot be cancelled, so with isForce the cancel
     * button publishes event 15 and leaves it open; otherwise cancel dismisses it.
     */
    private void forceUpdate(Activity activity,final XhLoginInfo data) {
        boolean isUpdate = data.isUpdate();
        boolean isForce = data.isForceUpdate();
        if (isUpdate){
            final String url = data.getUrl();
            final XhInfoDialog xhInfoDialog = new XhInfoDialog(activity);
            xhInfoDialog.getContentTv().setText(data.getContent());
            xhInfoDialog.getCancelBtn().setOnClickListener(view -> {
                if (isForce){
                    SDKEventPublisher.getInstance().publish(15);
                } else {
                    xhInfoDialog.dismiss();
                }
            });
            // Opens the update url through an intent. The dialog stays showing.
            xhInfoDialog.getSureBtn().setOnClickListener(view -> {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent(XhString.decrypt(new byte[]{},new byte[]{}),uri));
            });
            xhInfoDialog.setCancelable(false);
            xhInfoDialog.show();
        }
    }

    private static class InnerHolder{
        private static final XhDataCacheHelper sInstance = new XhDataCacheHelper();
    }

}
