/*
 * Runs the TWITTER SNS login and bind flow through the game server and an in-app web dialog. login
 * or bind sets isBind, then getAuth fetches auth parameters from the server, builds a URL from
 * three of their fields and shows it in an XhWebDialog. The outcome is handled by the event-24
 * method on the receiver created in init. That method either binds the account to the cached user
 * or calls processXhLogin to sign in. init only builds the receiver and sets isReady, and isInit
 * runs it on first use.
 */
package xh.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.dialog.XhWebDialog;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhTwitterHelper {

    /**
     * Kept in a static field so the receiver object stays referenced. Each call to init replaces
     * it.
     */
    private static SDKEventReceiver sSdkEventReceiver;
    private XhBaseDialog mLoginDialog;
    private boolean isReady;
    private boolean isBind;

    private XhTwitterHelper() {
    }

    private static class InnerHolder {
        private static final XhTwitterHelper sInstance = new XhTwitterHelper();
    }

    public static XhTwitterHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void init(final Activity context) {

        XhLogger.invoke();

        sSdkEventReceiver = new SDKEventReceiver() {
            // Receives nickname, token and secret. isBind is read when the event arrives, so the
            // latest login or bind call decides the path.
            @Subscribe(event = 24)
            public void twitterAuthSuccess(String nickName, String token, String secret) {

                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                if (isBind) {
                    XhLogger.invoke();
                    XhLoginInfo loginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
                    // Sends nickname, token and secret with the cached user id and token. On
                    // success the TWITTER code is appended to the cached SNS list.
                    XhRetrofitHelper.getInstance().service().bindSns(XhConstants.SnsType.TWITTER.getTypeCode()
                            , loginInfo.getUserId(), loginInfo.getToken(), nickName
                            , token, secret).enqueue(new XhResponseBaseCallBack<Void>() {
                        @Override
                        protected void processData(Void data) {

                            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                            ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
                            XhDataCacheHelper.getInstance().getXhLoginInfo().getSnsList().add(XhConstants.SnsType.TWITTER.getTypeCode());
                        }
                    });
                } else {
                    // The argument order is token, nickname, secret. processXhLogin passes them to
                    // loginSns as nickname, token, secret.
                    processXhLogin(token, nickName, secret, context);
                }
            }
        };


        isReady = true;
    }

    public void login(Activity context, XhBaseDialog dialog) {

        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (!isInit(context)) {
            return;
        }

        isBind = false;
        mLoginDialog = dialog;

        getAuth(context);
    }

    public void bind(Activity activity) {

        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (!isInit(activity)) {
            return;
        }
        isBind = true;
        getAuth(activity);
    }

    /**
     * Does not go through isInit. startActivity throws if no app can handle the built intent.
     */
    public void share(Activity activity, String shareUrl) {

        XhLogger.invoke();

        Uri uri = Uri.parse(shareUrl);
        activity.startActivity(new Intent(XhString.decrypt(new byte[]{}, new byte[]{}), uri));
    }

    /**
     * The server response must carry all three named fields. Each value is URI-encoded before it
     * is appended, so reserved characters stay inside their query parameter.
     */
    private void getAuth(final Activity activity) {
        XhRetrofitHelper.getInstance().service().loginSnsParams(XhConstants.SnsType.TWITTER.getTypeCode()).enqueue(
                new XhResponseBaseCallBack<JsonObject>() {
                    @Override
                    protected void processData(JsonObject data) {

                        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                        StringBuilder builder = new StringBuilder(XhString.decrypt(new byte[]{}, new byte[]{}))
                                .append(Uri.encode(data.get(XhString.decrypt(new byte[]{}, new byte[]{})).getAsString()))
                                .append(XhString.decrypt(new byte[]{}, new byte[]{}))
                                .append(Uri.encode(data.get(XhString.decrypt(new byte[]{}, new byte[]{})).getAsString()))
                                .append(XhString.decrypt(new byte[]{}, new byte[]{}))
                                .append(Uri.encode(data.get(XhString.decrypt(new byte[]{}, new byte[]{})).getAsString()));

                        // A new dialog is created for each auth request.
                        XhWebDialog webDialog = new XhWebDialog(activity, true);
                        webDialog.loadUrl(builder.toString());
                        webDialog.show();
                    }
                }
        );
    }

    //登录成功后发送到server
    private void processXhLogin(String token, String nickName, String secret, Activity context) {

        XhRetrofitHelper.getInstance().service().loginSns(
                XhConstants.SnsType.TWITTER.getTypeCode(),
                nickName,
                token,
                secret).enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
            @Override
            protected void processData(XhLoginInfo data) {

                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                XhDataCacheHelper.getInstance().processLoginResponse(context, data, XhConstants.SnsType.TWITTER.getDesc());
                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
            }
        });
    }

    /**
     * init cannot fail here, so after the first call this always returns true.
     */
    private boolean isInit(Activity context) {

        if (!isReady) {
            init(context);
        }

        return isReady;
    }
}
