/*
 * Wraps the Facebook SDK for login, account binding, logout and link sharing behind a lazily
 * created singleton. init checks that two string resources exist, initialises the SDK and
 * registers a login callback on a shared CallbackManager. login and bind set isBind to choose
 * whether a later login result binds Facebook to the signed-in user or signs in through loginSns.
 * The host activity must forward onActivityResult so the CallbackManager can deliver results.
 * Login, bind and logout do nothing until init has succeeded; login and bind call init on demand
 * through isInit.
 */
package xh.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;
import java.util.List;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

/**
 * 功能描述:
 * Facebook
 */
public class XhFacebookHelper {

    /**
     * Shared by the login callback and every share dialog; it only reports results that are passed
     * to it through onActivityResult.
     */
    private CallbackManager mCallbackManager;
    private boolean isReady;
    /**
     * Read when a login result arrives: true sends it to bindSns, false to processXhLogin; bind
     * and login set it before starting the SDK flow.
     */
    private boolean isBind;
    /**
     * The dialog and activity from the last login call, kept so the asynchronous callback can pass
     * the activity on and dismiss the dialog after a successful sign-in.
     */
    private XhBaseDialog mLoginDialog;
    private Activity mLoginActivity;

    /**
     * @return XhFacebookHelper
     */
    public static XhFacebookHelper getInstance() {
        // InnerHolder is initialised on the first call, giving lazy creation that the
        // class-loading rules make thread-safe.
        return InnerHolder.sInstance;
    }

    /**
     * @param activity activity
     */
    public void init(final Activity activity) {
        XhLogger.invoke ();
        int firstStringId = ResourcesUtil.getStringId(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        int secondStringId = ResourcesUtil.getStringId(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        // A resource id of 0 means the string is missing; the SDK then stays uninitialised,
        // isReady stays false, and each later login or bind tries init again.
        if (firstStringId != 0 && secondStringId != 0) {
            FacebookSdk.sdkInitialize(activity);
            initFacebookCallBack();
            // isInit calls init only while isReady is false, so within this class the callback is
            // registered once, after the first successful init.
            LoginManager.getInstance()
                    .registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            final AccessToken accessToken = loginResult.getAccessToken();
                            final String token = accessToken.getToken();
                            final String fuId = accessToken.getUserId();
                            // The mode is read when the result arrives, so a login or bind call
                            // made between starting and finishing a flow decides how that result
                            // is handled.
                            if (XhFacebookHelper.this.isBind) {
                                XhLogger.invoke ();
                                final XhLoginInfo xhLoginInfo =
                                        XhDataCacheHelper.getInstance().getXhLoginInfo();
                                // Binding sends the cached user id and token of the signed-in user
                                // together with the Facebook user id and access token.
                                XhRetrofitHelper.getInstance()
                                        .service()
                                        .bindSns(XhConstants.SnsType.FACE_BOOK.getTypeCode(),
                                                xhLoginInfo.getUserId(),
                                                xhLoginInfo.getToken(), fuId, token, "")
                                        .enqueue(new XhResponseBaseCallBack<Void>() {
                                            @Override
                                            protected void processData(Void data) {
                                                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                                                ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
                                                // 绑定成功更新缓存
                                                final List<Integer> snsList =
                                                        XhDataCacheHelper.getInstance()
                                                                .getXhLoginInfo()
                                                                .getSnsList();
                                                // Appending the type code to the cached list makes
                                                // the new binding visible to other readers of the
                                                // cache without reloading login info.
                                                snsList.add(XhConstants.SnsType.FACE_BOOK.getTypeCode());
                                            }
                                        });
                            } else {
                                XhFacebookHelper.this.processXhLogin(token, fuId, mLoginActivity);
                            }
                        }

                        @Override
                        public void onCancel() {
                            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public void onError(FacebookException e) {
                            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{})
                                    + e.getMessage());
                            e.printStackTrace();
                        }
                    });
            isReady = true;
        } else {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    private void initFacebookCallBack() {
        if (mCallbackManager == null) {
            // Created lazily so that share, which does not go through init, also has a manager.
            mCallbackManager = CallbackManager.Factory.create();
        }
    }

    private void processXhLogin(String token, String fuId, final Activity activity) {
        // Exchanges the Facebook user id and token for an account through loginSns; on success the
        // response goes to XhDataCacheHelper, and the login dialog is closed if it is still
        // showing.
        XhRetrofitHelper.getInstance()
                .service()
                .loginSns(XhConstants.SnsType.FACE_BOOK.getTypeCode(),
                        fuId, token, "")
                .enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                    @Override
                    protected void processData(XhLoginInfo data) {
                        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                        XhDataCacheHelper.getInstance()
                                .processLoginResponse(activity, data,
                                        XhConstants.SnsType.FACE_BOOK.getDesc());
                        if (mLoginDialog != null && mLoginDialog.isShowing ()) {
                            mLoginDialog.dismiss ();
                        }
                    }
                });
    }

    /**
     * @param activity activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XhLogger.invoke ();
        if (mCallbackManager != null) {
            // Without this call, the login and share callbacks registered on the manager never
            // fire.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param activity activity
     */
    public void bind(Activity activity) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (isInit(activity)) {
            // Set before the SDK flow starts so that the callback takes the bind branch.
            isBind = true;
            LoginManager.getInstance()
                    .logInWithReadPermissions(activity,
                            Collections.singletonList(XhString.decrypt(new byte[]{}, new byte[]{})));
        }
    }

    /**
     * @param activity activity
     * @param dialog dialog
     */
    public void login(Activity activity, XhBaseDialog dialog) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (isInit(activity)) {
            this.mLoginDialog = dialog;
            this.mLoginActivity = activity;
            isBind = false;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A current, unexpired token skips the SDK login screen and goes straight to loginSns;
            // otherwise the SDK asks for read permission and the result comes back through the
            // registered callback.
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (isLoggedIn) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                processXhLogin(accessToken.getToken(),
                        accessToken.getUserId(), activity);
            } else {
                LoginManager.getInstance()
                        .logInWithReadPermissions(activity,
                                Collections.singletonList(XhString.decrypt(new byte[]{}, new byte[]{})));
            }
        }
    }

    public void logout() {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        // Before init has succeeded, logout does nothing.
        if (isReady) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * @param activity activity
     * @param content  content
     */
    public void share(Activity activity, String content) {
        ShareDialog shareDialog = new ShareDialog(activity);
        initFacebookCallBack();
        // Each share call registers a callback for its new dialog on the shared manager; the
        // results are published as event 25 on success, 27 on cancel and 26 on error.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                SDKEventPublisher.getInstance().publish (25);
            }

            @Override
            public void onCancel() {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                SDKEventPublisher.getInstance().publish (27);
            }

            @Override
            public void onError(FacebookException error) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + error.toString());
                SDKEventPublisher.getInstance().publish (26);
            }
        });
        // When the dialog cannot show link content, nothing is shown and no event is published.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(content))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Runs init on demand, so the first login or bind also initialises the SDK; returns false
     * while the required string resources are missing.
     */
    private boolean isInit(Activity activity) {
        if (!isReady) {
            init(activity);
        }
        return isReady;
    }

    /**
     * Private so that InnerHolder creates the only instance.
     */
    private XhFacebookHelper() {
    }

    private static class InnerHolder {
        private static final XhFacebookHelper sInstance = new XhFacebookHelper();
    }
}
