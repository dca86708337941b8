/*
 * Wraps LINE Login behind a lazily created process-wide singleton. init reads the channel id from
 * a string resource and marks the helper ready only when that resource exists. bind and login call
 * init through isInit, set isBind, and launch the LINE login screen via callLoginLine. The host
 * activity must forward results to onActivityResult, which extracts the ID token and user id and
 * either links them to the cached logged-in user or logs in through processXhLogin.
 */
package xh.sdk.third;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

/**
 * Line 相關
 */
public class XhLineHelper {

    /**
     * Tags the LINE login launch; onActivityResult handles only results carrying this code.
     */
    private static final int REQUEST_CODE = 1606;
    /**
     * Empty until init succeeds; callLoginLine is reached only after isReady is true, so this
     * empty default is never passed to the login intent.
     */
    private String channelId = "";
    private boolean isReady = false;
    private XhBaseDialog mLoginDialog;
    /**
     * True when the pending login was started by bind; onActivityResult reads it to choose between
     * linking the account and logging in.
     */
    private boolean isBind = false;
    private static SDKEventReceiver sSdkEventReceiver;

    private XhLineHelper(){  }
    private static class InnerHolder {
        private static final XhLineHelper sInstance = new XhLineHelper();
    }
    public static XhLineHelper getInstance(){
        return InnerHolder.sInstance;
    }

    //----------------------------------------------------------------------------------------
    public void init(Activity activity){
        XhLogger.invoke();
        // A missing string resource yields id 0; init then returns early, isReady stays false, and
        // later isInit calls retry.
        int id = ResourcesUtil.getStringId(activity, XhString.decrypt(new byte[]{},new byte[]{}));
        if(id==0){
            XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
            return;
        }

        channelId = ResourcesUtil.getStringByName(XhString.decrypt(new byte[]{},new byte[]{}));
        isReady = true;
    }

    /**
     * 綁定
     * @param activity
     */
    public void bind(Activity activity){
        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
        if(isInit(activity)){
            isBind = true;
            if(isInit(activity)){
                callLoginLine(activity);
            }
        }
    }
    private void callLoginLine(Activity activity){
        // Any exception from building or starting the login intent is only logged, so no result
        // ever arrives and isBind keeps the value just set.
        try {
            activity.startActivityForResult(
                    LineLoginApi.getLoginIntent(
                            activity, channelId, new LineAuthenticationParams.Builder()
                                    // Requesting an ID token allows you to verify the user's authorization using the LINE Platform API server.
                                    // select the required permission.
                                    .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT))
                                    .build()),
                    REQUEST_CODE);
        }catch (Exception e){
            XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{})+e);
        }
    }
    /**
     * 登入
     * @param activity
     */
    public void login(Activity activity, XhBaseDialog dialog){
        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
        if(isInit(activity)){
            isBind = false;
            // Stored before launching so processXhLogin can close it after a successful backend
            // login.
            mLoginDialog = dialog;
            callLoginLine(activity);
        }
    }

    /**
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XhLogger.invoke();

        if (requestCode == REQUEST_CODE) {
            // resultCode is ignored; the LINE result's own response code decides the branch.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {

                case SUCCESS:
                    // Login successful
                    LineIdToken idToken = result.getLineIdToken();
                    // A missing ID token or profile falls back to an empty string, so the backend
                    // call still goes out with blank fields instead of failing here.
                    String token = idToken != null ? result.getLineIdToken().getRawString() : "";
                    LineProfile profile = result.getLineProfile();
                    String userId = profile!=null?profile.getUserId():"";

                    if(isBind){
                        XhLogger.invoke();
                        //綁定
                        XhLoginInfo loginInfo =  XhDataCacheHelper.getInstance().getXhLoginInfo();
                        // Uses the cached logged-in user's id and token; on success the LINE type
                        // code is appended to that user's cached linked-network list.
                        XhRetrofitHelper.getInstance().service().bindSns(XhConstants.SnsType.LINE.getTypeCode(), loginInfo.getUserId(),loginInfo.getToken(),userId,token,"")
                                .enqueue(new XhResponseBaseCallBack<Void>() {
                                    @Override
                                    protected void processData(Void response) {
                                        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
                                        ToastUtil.showResStr(XhString.decrypt(new byte[]{},new byte[]{}));
                                        XhDataCacheHelper.getInstance().getXhLoginInfo().getSnsList().add(XhConstants.SnsType.LINE.getTypeCode());
                                    }
                                });

                    }else{//登入
                        processXhLogin(token,userId,"",activity);
                    }
                    break;

                // Cancel and other errors only log; no backend call is made and the login dialog
                // stays open.
                case CANCEL:
                    // Login canceled by user
                    XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{}));
                    break;

                default:
                    // Login canceled due to other error
                    XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{}));
                    XhLogger.e(result.getErrorData().toString());
                    break;
            }
        }
    }

    private void processXhLogin(String token,String userId,String nickName,Activity activity){
        // The sole caller passes an empty nickname. On success the response goes to
        // processLoginResponse, and the login dialog is dismissed if it is still showing.
        XhRetrofitHelper.getInstance().service().loginSns(XhConstants.SnsType.LINE.getTypeCode(), userId,token,nickName)
                .enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                    @Override
                    protected void processData(XhLoginInfo response) {
                        //登入成功
                        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
                        XhDataCacheHelper.getInstance().processLoginResponse(activity,response, XhConstants.SnsType.LINE.getDesc());
                        if(mLoginDialog!=null && mLoginDialog.isShowing()){
                            mLoginDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Calls init on each use until it succeeds, then reports whether the channel id has been
     * loaded.
     */
    private boolean isInit(Activity activity){
        if(!isReady){
            init(activity);
        }
        return isReady;
    }
}
