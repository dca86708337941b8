/*
 * Wraps Google Sign-In and the Play in-app review flow behind a lazily created process-wide
 * singleton. init builds a sign-in client from a string resource and does so only when that
 * resource exists. bind and login call init on demand through isInit, record which mode is active
 * in isBind, and launch the sign-in screen. The host activity must forward its results to
 * onActivityResult, which passes the account to handleSignInResult; that method either links the
 * Google account to the cached logged-in user or logs in with it through the backend service,
 * while score runs the review flow and publishes an event code for its outcome.
 */
package xh.sdk.third;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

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
 * google 相關
 */
public class XhGoogleHelper {

    /**
     * Request code that tags the sign-in launch; onActivityResult ignores results carrying any
     * other code, so both launches and the result filter depend on this one value.
     */
    private static final int RC_SIGN_IN = 1288;

    /**
     * Created by init and non-null only once isReady is true, which is why logout and both sign-in
     * launches check readiness first.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Stays false when the sign-in resource is absent, so each later isInit call retries init.
     */
    private boolean isReady = false;

    /**
     * Dialog handed to login; it is dismissed after a successful backend login if it is still
     * showing, and bind does not clear it.
     */
    private XhBaseDialog mLoginDialog;

    /**
     * Selects what handleSignInResult does with the account: true links it to the current user,
     * false logs in with it. It is set just before each launch, so the most recent bind or login
     * call wins.
     */
    private boolean isBind = false;

    /**
     * Holder idiom: the instance is created when getInstance first loads InnerHolder, and JVM
     * class initialisation makes that creation happen once.
     */
    private XhGoogleHelper(){  }
    private static class InnerHolder {
        private static final XhGoogleHelper sInstance = new XhGoogleHelper();
    }
    public static XhGoogleHelper getInstance(){
        return InnerHolder.sInstance;
    }

    //----------------------------------------------------------------------------------------
    public void init(Activity activity){
        XhLogger.invoke();
        // getStringId returns 0 when the named string resource is missing; init then logs and
        // returns without a client, and isReady stays false.
        int id = ResourcesUtil.getStringId(activity,XhString.decrypt(new byte[]{},new byte[]{}));
        if(id==0){
            XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
            return;
        }

        // Requests email and an ID token for a client ID read by resource name, so the account
        // returned later carries a token the backend can check.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(ResourcesUtil.getStringByName(XhString.decrypt(new byte[]{},new byte[]{})))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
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
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The outcome arrives through the host activity's onActivityResult with RC_SIGN_IN;
            // nothing is launched if init failed.
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * 登入
     * @param activity
     * @param dialog
     */
    public void login(Activity activity, XhBaseDialog dialog){
        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
        if(isInit(activity)){
            isBind = false;
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            // Storing the dialog after the launch still works, because the activity result is
            // delivered later on a separate callback.
            mLoginDialog = dialog;
        }
    }

    /**
     * 登出
     */
    public void logout(){
        // Skipped before a successful init, when mGoogleSignInClient would still be null.
        if(isReady){
            mGoogleSignInClient.signOut();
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

        // resultCode is not checked; a cancelled or failed sign-in still reaches
        // handleSignInResult, where getResult throws ApiException.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(activity,task);
        }
    }

    /**
     * 評分
     * @param activity
     */
    public void score(Activity activity){
        XhLogger.invoke();

        // requestReviewFlow fetches a ReviewInfo first, and launchReviewFlow runs only when that
        // request succeeds. A failed request publishes 29, while a finished launch publishes 28.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
                        SDKEventPublisher.getInstance().publish(28);
                    }else if(task1.isComplete()){
                        XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
                        SDKEventPublisher.getInstance().publish(28);
                    }else{
                        XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{})+task1.getException());
                        SDKEventPublisher.getInstance().publish(29);
                    }
                });
            } else {
                XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{})+task.getException());
                SDKEventPublisher.getInstance().publish(29);
            }
        });
    }

    /**
     * Lazy initialisation: retries init on each call until it succeeds, then reports whether a
     * sign-in client is available.
     */
    private boolean isInit(Activity activity){
        if(!isReady){
            init(activity);
        }
        return isReady;
    }

    private void handleSignInResult(Activity activity,Task<GoogleSignInAccount> completedTask) {
        XhLogger.invoke();
        try {
            // getResult(ApiException.class) rethrows a sign-in failure as ApiException, so a
            // cancelled or failed sign-in skips both backend calls and goes to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String googleId = account.getId();
            String tokenId = account.getIdToken();
            XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{})+googleId);
            // the ID token is a credential and is not written to the log
            XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{})+(tokenId != null ? "***" : null));

            if(isBind){//綁定
                // Binding expects a user to be logged in already and reads that user's id and
                // token from the login cache.
                XhLoginInfo loginInfo =  XhDataCacheHelper.getInstance().getXhLoginInfo();
                XhRetrofitHelper.getInstance().service().bindSns(XhConstants.SnsType.GOOGLE.getTypeCode(), loginInfo.getUserId(),loginInfo.getToken(),googleId,tokenId,"")
                        .enqueue(new XhResponseBaseCallBack<Void>() {
                            @Override
                            protected void processData(Void response) {
                                XhLogger.d(XhString.decrypt(new byte[]{},new byte[]{}));
                                ToastUtil.showResStr(XhString.decrypt(new byte[]{},new byte[]{}));
                                // On success the Google type code is appended to the cached
                                // account's linked-network list, so the cached login info reflects
                                // the new link.
                                XhDataCacheHelper.getInstance().getXhLoginInfo().getSnsList().add(XhConstants.SnsType.GOOGLE.getTypeCode());
                            }
                        });
            }else{//登入

                XhRetrofitHelper.getInstance().service().loginSns(XhConstants.SnsType.GOOGLE.getTypeCode(), googleId,tokenId,"")
                        .enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                            @Override
                            protected void processData(XhLoginInfo response) {
                                // Uses the activity captured by onActivityResult. The dialog is
                                // closed only if it is still showing, so a dialog the user already
                                // dismissed is left alone.
                                XhDataCacheHelper.getInstance().processLoginResponse(activity,response,XhConstants.SnsType.GOOGLE.getDesc());
                                if(mLoginDialog!=null && mLoginDialog.isShowing()){
                                    mLoginDialog.dismiss();
                                }
                            }
                        });
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            XhLogger.e(XhString.decrypt(new byte[]{},new byte[]{}) + e.getMessage());
            // The user also sees the raw exception message in a toast, in addition to the log
            // entry.
            ToastUtil.showRawMsg(XhString.decrypt(new byte[]{},new byte[]{})+e.getMessage());
            e.printStackTrace();
        }
    }
}
