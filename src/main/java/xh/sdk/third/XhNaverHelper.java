/*
 * Wraps the Naver ID login SDK and the NNGLink community module in one lazily built singleton.
 * init reads a client id, secret, name and lounge id from string resources. It sets up NNGLink
 * only when a lounge resource exists and the lounge id passes its check, then always initialises
 * the login SDK and marks the helper ready. login, bind, getCountryCode and the NNGLink screen
 * methods go through isInit, which runs init on first use. login and bind share callLoginNaver,
 * and the isBind flag set just before it decides whether a successful OAuth binds the cached user
 * or logs in afresh.
 */
package xh.sdk.third;

import android.app.Activity;
import android.text.TextUtils;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;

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

public class XhNaverHelper {

    private static SDKEventReceiver sSdkEventReceiver;
    private XhBaseDialog mLoginDialog;
    /**
     * Set to true only at the end of init. It stays false when the first resource lookup fails, so
     * isInit retries init on every later call.
     */
    private boolean isReady;

    private String clientId = "";
    private String clientSecret = "";
    private String clientName = "";
    private String loungeId = "";
    /**
     * Written by login (false) and bind (true) just before authenticate. It is read when the
     * success callback runs, not when the call started.
     */
    private boolean isBind;

    private XhNaverHelper() {
    }

    /**
     * Holder class initialisation runs once, on the first getInstance call, so only one helper is
     * ever built.
     */
    private static class InnerHolder {
        private static final XhNaverHelper sInstance = new XhNaverHelper();
    }

    public static XhNaverHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void init(Activity context) {
        XhLogger.invoke();
        // A resource id of 0 means the required string is absent. init then returns before
        // touching either SDK and leaves isReady false.
        if (ResourcesUtil.getStringId(context, XhString.decrypt(new byte[]{}, new byte[]{})) == 0) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        clientId = ResourcesUtil.getStringByName(XhString.decrypt(new byte[]{}, new byte[]{}));
        clientSecret = ResourcesUtil.getStringByName(XhString.decrypt(new byte[]{}, new byte[]{}));
        clientName = ResourcesUtil.getStringByName(XhString.decrypt(new byte[]{}, new byte[]{}));
        loungeId = ResourcesUtil.getStringByName(XhString.decrypt(new byte[]{}, new byte[]{}));
        // NNGLink is set up only when the second resource exists, loungeId is non-empty, and a
        // fixed string does not end with loungeId. Otherwise only a log line is written.
        if (ResourcesUtil.getStringId(context, XhString.decrypt(new byte[]{}, new byte[]{})) != 0
                && !TextUtils.isEmpty(loungeId)
                && !XhString.decrypt(new byte[]{}, new byte[]{}).endsWith(loungeId)) {
            NNGLink.initModule(context, loungeId, clientId, clientSecret);

            // 打开/关闭截屏识别
            NNGLink.enableScreenShotDetector(false);
            // 设置SDK加载监听器
            NNGLink.setSdkLoadListener(new NNGCallbackListener() {
                @Override
                public void onSdkDidLoaded() { // SDK 加载完成
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                }

                @Override
                public void onSdkDidUnloaded() { // SDK 结束
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                }

                @Override
                public void onCallInGameMenuCode(String strMenuCode) { // 页面切换回调
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + strMenuCode);
                }
            });
        } else {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        }

        // Runs whether or not NNGLink was set up, so login and bind still work without a lounge
        // id.
        NaverIdLoginSDK.INSTANCE.initialize(context, clientId, clientSecret, clientName);

        isReady = true;
    }

    /**
     * The success path reads user id and token from the cached login info, so a login must already
     * be cached.
     */
    public void bind(Activity context) {

        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (!isInit(context)) {
            return;
        }

        isBind = true;
        if (isInit(context)) {
            callLoginNaver(context);
        }
    }

    /**
     * On success the access token is taken from the SDK. In bind mode it is sent to bindSns with
     * the NAVER type code and the cached user id and token, and the other two slots are empty. In
     * login mode it goes to processXhLogin with an empty user id and secret.
     */
    private void callLoginNaver(Activity context) {
        NaverIdLoginSDK.INSTANCE.authenticate(context, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
                if (isBind) {
                    XhLogger.invoke();
                    XhLoginInfo loginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
                    XhRetrofitHelper.getInstance().service().bindSns(XhConstants.SnsType.NAVER.getTypeCode()
                            , loginInfo.getUserId(), loginInfo.getToken(), ""
                            , accessToken, "").enqueue(new XhResponseBaseCallBack<Void>() {
                        @Override
                        protected void processData(Void data) {

                            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                            ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
                            // Adds the NAVER code to the cached SNS list so the rest of the
                            // session sees the account as bound.
                            XhDataCacheHelper.getInstance().getXhLoginInfo().getSnsList().add(XhConstants.SnsType.NAVER.getTypeCode());
                        }
                    });
                } else {
                    processXhLogin(accessToken, "", "", context);
                }
            }

            // Logs the SDK's last error code and description rather than the callback's own
            // arguments, and shows nothing to the user.
            @Override
            public void onFailure(int httpStatus, String message) {
                XhLogger.e(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), NaverIdLoginSDK.INSTANCE.getLastErrorCode(), NaverIdLoginSDK.INSTANCE.getLastErrorDescription()));
            }

            @Override
            public void onError(int errorCode, String message) {
                XhLogger.e(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), NaverIdLoginSDK.INSTANCE.getLastErrorCode(), NaverIdLoginSDK.INSTANCE.getLastErrorDescription()));

                // Unlike onFailure, the error description is also shown as a toast.
                ToastUtil.showRawMsg(NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
            }
        });
    }

    /**
     * The dialog is kept so that processXhLogin can dismiss it once the server login succeeds.
     */
    public void login(Activity context, XhBaseDialog dialog) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (!isInit(context)) {
            return;
        }
        isBind = false;
        mLoginDialog = dialog;
        callLoginNaver(context);
    }

    /**
     * Does nothing if init never completed, and never triggers init itself.
     */
    public void logout() {
        if (!isReady) {
            return;
        }
        NaverIdLoginSDK.INSTANCE.logout();
    }

    //显示游戏主页
    public void startHome(Activity context) {

        if (!isInit(context)){
            return;
        }

        NNGLink.startHome(context);
    }


    //结束sdk
    public void finishSdk(Activity activity) {

        if (!isInit(activity)){
            return;
        }

        NNGLink.finishSdk();
    }

    //显示游戏制作不良界面
    public void startSorry(Activity context) {

        if (!isInit(context)){
            return;
        }

        NNGLink.startSorry(context);
    }

    //显示某一类型的帖子列表
    public void startBoard(Activity context, int type) {

        if (!isInit(context)){
            return;
        }

        NNGLink.startBoard(context, type);
    }


    //显示某一帖子
    public void startFeed(Activity context, long postID, boolean isAdult) {

        if (!isInit(context)){
            return;
        }

        NNGLink.startFeed(context, postID, isAdult);
    }

    /**
     * 截屏监听
     *
     * @param isOpen 是否打开监听
     */
    public void enableScreenShotDetector(boolean isOpen) {
        NNGLink.enableScreenShotDetector(isOpen);
    }

    /**
     * 获取国家代码
     */
    public String getCountryCode(Activity context) {
        if (!isInit(context)){
            // Returns a fixed fallback string instead of querying NNGLink when init cannot
            // complete.
            return XhString.decrypt(new byte[]{}, new byte[]{});
        }

        return NNGLink.getCountryCode(context);
    }

    //登录成功后发送到server
    private void processXhLogin(String token, String userId, String secret, Activity context) {

        XhRetrofitHelper.getInstance().service().loginSns(
                XhConstants.SnsType.NAVER.getTypeCode(),
                userId,
                token,
                secret).enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
            @Override
            protected void processData(XhLoginInfo data) {

                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                XhDataCacheHelper.getInstance().processLoginResponse(context, data, XhConstants.SnsType.NAVER.getDesc());
                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
            }
        });
    }

    /**
     * Calls init only while not ready, then reports whether that attempt, or an earlier one,
     * succeeded.
     */
    private boolean isInit(Activity context){

        if (!isReady){
            init(context);
        }

        return isReady;
    }
}
