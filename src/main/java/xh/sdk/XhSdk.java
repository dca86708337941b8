/*
 * Acts as the SDK's entry point. init asks the server for the game configuration, and only in that
 * callback marks the SDK ready, caches the config, prepares language files, social helpers, the ad
 * platform and Adjust, and starts the one-time install report. login, pay, submitRole and the
 * dialog methods read the login info cached in XhDataCacheHelper and the role kept in mXhRoleInfo,
 * so a game must init, log in and submit a role before pay can create an order. Results go back as
 * numbered SDKEventPublisher events: 1 after init, 4 after a third-party login, 10 after an order
 * is created, and 31 or 32 for email binding. login runs init itself when called too early, and
 * login and the user center are debounced by timestamps kept in fields.
 */
package xh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import xh.sdk.ad.XhMaxAd;
import xh.sdk.ad.XhMobileAds;
import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.DevicesCacheHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.SpHelper;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.base.tool.XHDialogSetHelper;
import xh.sdk.bean.request.XhPayRequest;
import xh.sdk.bean.request.XhSubmitRoleRequest;
import xh.sdk.bean.response.XhEventConfigInfo;
import xh.sdk.bean.response.XhGameInfo;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.bean.response.XhOrderInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.bean.XhPayInfo;
import xh.sdk.common.base.bean.XhRoleInfo;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.dialog.XHEmailBindDialog;
import xh.sdk.dialog.XHExitDialog;
import xh.sdk.dialog.XhLoginDialog;
import xh.sdk.dialog.XhUserCenterDialog;
import xh.sdk.third.XhFacebookHelper;
import xh.sdk.third.XhGoogleHelper;
import xh.sdk.third.XhLineHelper;
import xh.sdk.third.XhNaverHelper;
import xh.sdk.third.XhTwitterHelper;
import xh.sdk.third.XhWhatsHelper;
import xh.sdk.third.pay.XhCommonPayHelper;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;
import xh.sdk.tool.XhUtils;
import xh.sdk.widget.roundview.ui.RoundView;

/**
 * Holds the per-instance session state (ready flag, debounce times, last role and activity) that
 * the public calls below read and update.
 */
public class XhSdk {

    /**
     * Receiver for pay and ad events; init replaces it with a new anonymous receiver each time it
     * runs.
     */
    private static SDKEventReceiver sCommonReceiver;
    /**
     * Receiver that login creates when it must run init first; login sets it back to null once
     * isInit is true.
     */
    private static SDKEventReceiver sInitReceiver;
    private static SDKEventReceiver sLoginReceiver;
    /**
     * Set only in the game-info success callback, so it stays false until the server answers;
     * login and thirdLogin check it.
     */
    private boolean isInit;
    /**
     * Activity last passed to login; onActivityResult forwards results with this one rather than
     * with a caller-supplied activity.
     */
    private Activity mActivity;
    /**
     * getCurrentTime value of the last accepted login attempt, used for debounce; reset to 0 by
     * the init receiver so the retried login is not rejected.
     */
    private int lastLoginTime;
    /**
     * getCurrentTime value of the last accepted user-center opening, kept apart from lastLoginTime
     * so the two debounce independently.
     */
    private int lastOpenUserCenterTime;
    /**
     * Role last passed to submitRole; createXHPay refuses to create an order while it is null.
     */
    private XhRoleInfo mXhRoleInfo;

    public void init(Activity activity) {
        XhLogger.invoke();

        // The own SDK is used unless the channel matches a third-party type
        boolean useXhSdk = true;
        // The channel string is compared with each ThirdPartyType code turned into text; one match
        // sets useXhSdk to false and stops the loop, and then Google, the common pay helper and
        // Facebook are not set up further down. An unmatched channel keeps true.
        for (XhConstants.ThirdPartyType thirdPartyType : XhConstants.ThirdPartyType.values()) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + thirdPartyType.getTypeCode());
            if (DevicesCacheHelper.getInstance().channel.equals(thirdPartyType.getTypeCode() + "")) {
                useXhSdk = false;
                break;
            }
        }
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + useXhSdk);
        // Stored on the shared device cache so other parts can read which path was chosen.
        DevicesCacheHelper.getInstance().isUseXhSdk = useXhSdk;
        ReportHelper.getInstance().init(activity);

        // Everything that depends on server config runs only in this callback, after the request
        // succeeds; the code after enqueue runs first, without waiting.
        XhRetrofitHelper.getInstance().service().getGameInfo().enqueue(new XhResponseBaseCallBack<XhGameInfo>() {
            @Override
            protected void processData(XhGameInfo xhGameInfo) {
                isInit = true;

                // getExternalCacheDir can return null when external storage is unavailable; the
                // icon download is then skipped.
                if (activity.getExternalCacheDir() != null) {
                    String pathDir = activity.getExternalCacheDir().getAbsolutePath();
                    CommonUtils.downloadImage(xhGameInfo.getIconUrl(), pathDir);
                }
                XhDataCacheHelper.getInstance().setXhGameInfo(xhGameInfo);

                LanguageHelper.getInstance().setDefLanguage(xhGameInfo.getDefLanguage());
                String langVersion = xhGameInfo.getLangVersion();
                //检查缓存的语言是否正常
                if (LanguageHelper.getInstance().checkCacheFile(activity, langVersion)) {
                    XhRetrofitHelper.getInstance().service().initAndroidLang().enqueue(new XhResponseBaseCallBack<JsonObject>() {
                        @Override
                        protected void processData(JsonObject jsonObject) {
                            //把json写到缓存文件里面 并且要读取缓存文件更新一下
                            LanguageHelper.getInstance().upCacheFile(activity, jsonObject, langVersion);
                        }
                    });
                }


                // Event 1 means init succeeded; the receiver that login registers when it has to
                // init first listens for it and retries login.
                SDKEventPublisher.getInstance().publish(1);
                XhUtils.initSuccess();

                // Line, Naver and WhatsApp helpers are set up only for the SNS codes the server
                // lists for this game.
                List<Integer> snsList = xhGameInfo.getSnsList();
                if (snsList.contains(XhConstants.SnsType.LINE.getTypeCode())) {
                    XhLineHelper.getInstance().init(activity);
                }
                if (snsList.contains(XhConstants.SnsType.NAVER.getTypeCode())) {
                    XhNaverHelper.getInstance().init(activity);
                }
                if (snsList.contains(XhConstants.SnsType.WHATS.getTypeCode())) {
                    XhWhatsHelper.getInstance().init(activity);
                }

                // 广告: 游戏配置的广告平台
                if (xhGameInfo.getAdMaster() == XhConstants.XhAdPlatform.MOBILE_ADS) {
                    XhMobileAds xhMobileAds = new XhMobileAds();
                    xhMobileAds.setAdUnitId(xhGameInfo.getAdUnitId());
                    xhMobileAds.init(activity);
                } else {
                    XhMaxAd xhMaxAd = new XhMaxAd();
                    xhMaxAd.setAdUnitId(xhGameInfo.getAdUnitId());
                    xhMaxAd.init(activity);
                }

                String eventConfig = xhGameInfo.getEventConfig();
                // Adjust is set up only when the server sends a non-empty event config string,
                // parsed with the shared Gson into XhEventConfigInfo.
                if (!TextUtils.isEmpty(eventConfig)) {
                    XhEventConfigInfo xhEventConfigInfo = CommonUtils.sGson.fromJson(eventConfig, XhEventConfigInfo.class);
                    ReportHelper.getInstance().initAdjust(activity, xhEventConfigInfo.getAdjustEventList());
                }

                //首次激活上传接口
                firstActivated(activity, 1);

            }

        });

        // Runs right after the request is queued, not inside its callback, so these helpers exist
        // even if the game-info request fails.
        if (useXhSdk) {
            XhGoogleHelper.getInstance().init(activity);
            XhCommonPayHelper.getInstance().init(activity);
            XhFacebookHelper.getInstance().init(activity);
        }

        // Registers lifecycle logging and the RoundView cleanup on the given activity.
        initLifeCycle(activity);

        // SDK事件监听
        sCommonReceiver = new SDKEventReceiver() {
            // Handlers are picked by the event number in @Subscribe. Event 9 only reports the
            // start of payment; event 10 is published by createXHPay once the server creates an
            // order, and hands that order to the common pay helper to start the purchase.
            @Subscribe(event = 9)
            public void onPayStart(Activity activity, String uid) {
                AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_START_PAY);
            }

            @Subscribe(event = 10)
            public void onXhCreateSuccess(XhOrderInfo orderInfo) {
                XhLogger.invoke();
                XhCommonPayHelper.getInstance().pay(activity, orderInfo);
            }

            // Ad events 201 to 207 only log, except 202 (reward earned) and 203 (ad displayed),
            // which also send GOT_ADREWARDS and COMPLETED_AD reports.
            @Subscribe(event = 201)
            public void onAdLoaded(String adUnitId) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + adUnitId);
            }

            @Subscribe(event = 202)
            public void onUserRewarded(XhConstants.XhAdPlatform xhAdPlatform, int rewardAmount) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + xhAdPlatform);
                ReportHelper.getInstance().report(activity, ReportHelper.EventName.GOT_ADREWARDS);

            }

            @Subscribe(event = 203)
            public void onAdDisplayed(String adUnitId) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + adUnitId);
                ReportHelper.getInstance().report(activity, ReportHelper.EventName.COMPLETED_AD);

            }

            @Subscribe(event = 204)
            public void onAdHidden(String adUnitId) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + adUnitId);
            }

            @Subscribe(event = 205)
            public void onAdClicked(String adUnitId) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + adUnitId);
            }

            @Subscribe(event = 206)
            public void onAdLoadFailed(String adUnitId) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + adUnitId);
            }

            @Subscribe(event = 207)
            public void onAdDisplayFailed(String adUnitId) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + adUnitId);
            }
        };

        // Reported on every init call, before the game-info response arrives.
        AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_INIT);

    }

    private void logD(String msg) {
        XhLogger.d(msg);
    }

    /**
     * Sends the install report once. count is the attempt number, starting at 1 from init's
     * callback.
     */
    private void firstActivated(Activity activity, int count) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + count);
        // A stored flag, written only after firstUp succeeds, stops the whole chain, so later
        // inits do not report the install again.
        if (SpHelper.getInstance().getBooleanValue(XhString.decrypt(new byte[]{}, new byte[]{}))) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // Each attempt waits 500 ms on the ThreadManager worker. While oaId is still empty it
        // reschedules itself with count + 1, until count reaches 5, then reports anyway. Worst
        // case is attempts 1 to 5, about 2.5 s in total.
        ThreadManager.getInstance().executeTask(() -> {
            if (TextUtils.isEmpty(DevicesCacheHelper.getInstance().oaId) && count < 5) {
                firstActivated(activity, count + 1);
            } else {
                ReportHelper.getInstance().report(activity, ReportHelper.EventName.INSTALLS);
                // The flag is written only in processData, so a request that never reaches it
                // leaves the flag unset and a later init starts the chain again.
                XhRetrofitHelper.getInstance().service().firstUp().enqueue(new XhResponseBaseCallBack<Void>() {
                    @Override
                    protected void processData(Void unused) {
                        XhLogger.invoke();
                        SpHelper.getInstance().putBooleanValue(XhString.decrypt(new byte[]{}, new byte[]{}), true);
                    }
                });
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
            }

        }, 500, TimeUnit.MILLISECONDS);

        // Only the first attempt of a chain reports SDK_ACT; it runs right after scheduling, not
        // after the install report.
        if (count == 1) {
            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_ACT);
        }
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        XhLogger.invoke();
        // Kept so onActivityResult can forward results later.
        mActivity = activity;
        if (isInit) {
            // Once initialized, the pending init receiver is no longer needed.
            sInitReceiver = null;

            int currentTime = DevicesCacheHelper.getInstance().getCurrentTime();
            //防抖
            if (currentTime - lastLoginTime > 2) {
                lastLoginTime = currentTime;
                // The dialog is only constructed here; no show call is made on it in this method.
                new XhLoginDialog(activity);
                ReportHelper.getInstance().report(activity, ReportHelper.EventName.SDK_ACT);
            } else {
                XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            }

        } else {
            // Before init completes, login starts init and registers a receiver for event 1 that
            // calls login again, so the dialog opens once the config arrives. A call inside the
            // debounce window does nothing at all.
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            int currentTime = DevicesCacheHelper.getInstance().getCurrentTime();
            //防抖
            if (currentTime - lastLoginTime > 2) {
                lastLoginTime = currentTime;
                init(activity);

                sInitReceiver = new SDKEventReceiver() {
                    @Subscribe(event = 1)
                    public void onInitSuccess() {
                        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                        // Reset so the re-entrant login passes the debounce check that this same
                        // attempt has just set.
                        lastLoginTime = 0;
                        XhSdk.this.login(activity);
                    }
                };
            }

        }
    }

    /**
     * 第三方登录
     *
     * @param activity
     */
    public void thirdLogin(Activity activity, int snsChannel, String snsUserId, String openApiAccessToken, String extra) {
        // Does nothing before init and has no debounce. On success it caches the login info and
        // publishes event 4 with its user info.
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (isInit) {
            XhRetrofitHelper.getInstance().service().loginSns(snsChannel, snsUserId, openApiAccessToken, extra).enqueue(new XhResponseBaseCallBack<XhLoginInfo>() {
                @Override
                protected void processData(XhLoginInfo xhLoginInfo) {
                    XhLogger.invoke();

                    XhDataCacheHelper.getInstance().setXhLoginInfo(xhLoginInfo);
                    SDKEventPublisher.getInstance().publish(4, xhLoginInfo.getUserInfo());
                }
            });
        }
    }

    /**
     * 切换账号
     */
    public void logout(Activity activity) {
        XhLogger.invoke();
        // With the cached login cleared, pay, the user center and email binding treat the user as
        // logged out; mXhRoleInfo is not cleared.
        XhDataCacheHelper.getInstance().setXhLoginInfo(null);
        // Removes the floating view tied to the logged-in session.
        RoundView.getInstance().closeRoundView();
        AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_LOGOUT);
        XhDataCacheHelper.getInstance().getXhGameInfo();

    }

    public void pay(Activity activity, XhPayInfo payInfo) {
        // Orders through the SDK's own pay platform; isXhOrder is true.
        createXHPay(activity, payInfo, true);
    }

    public void createXHPay(Activity activity, XhPayInfo payInfo, boolean isXhOrder) {
        XhLogger.invoke();
        // Both a cached login and a submitted role are needed; if either is missing the method
        // only logs and returns, and no event is published.
        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
        XhRoleInfo xhRoleInfo = mXhRoleInfo;
        if (xhLoginInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (xhRoleInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        XhPayRequest xhPayRequest = getXhPayRequest(payInfo, xhLoginInfo, xhRoleInfo);
        // For orders that are not the SDK's own, the platform taken from XhCommonPayHelper is
        // replaced with the device channel string.
        if (!isXhOrder){
            xhPayRequest.setPayPlatform(DevicesCacheHelper.getInstance().channel);
        }

        XhRetrofitHelper.getInstance().service().createPay(xhPayRequest).enqueue(new XhResponseBaseCallBack<XhOrderInfo>() {
            @Override
            protected void processData(XhOrderInfo xhOrderInfo) {
                XhLogger.invoke();
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + xhOrderInfo.getGoodsId());

                // The SDK's own orders publish event 10 with the order alone, which the receiver
                // set up in init takes to start payment; other orders also carry payInfo.
                if (isXhOrder){
                    SDKEventPublisher.getInstance().publish(10, xhOrderInfo);
                }else {
                    SDKEventPublisher.getInstance().publish(10, xhOrderInfo,payInfo);
                }
            }
        });

    }

    /**
     * Merges product fields from payInfo, user id and token from the login, and role and server
     * fields from the role into one request.
     */
    private XhPayRequest getXhPayRequest(XhPayInfo xhPayInfo, XhLoginInfo xhLoginInfo, XhRoleInfo xhRoleInfo) {
        XhPayRequest xhPayRequest = new XhPayRequest();
        xhPayRequest.setPayPlatform(XhCommonPayHelper.getInstance().getPayPlatform());
        xhPayRequest.setAmount(xhPayInfo.getAmount());
        xhPayRequest.setGoodsId(xhPayInfo.getGoodsId());
        xhPayRequest.setGoodsName(xhPayInfo.getGoodsName());
        xhPayRequest.setTradeNo(xhPayInfo.getTradeNo());


        xhPayRequest.setUserId(xhLoginInfo.getUserId());
        xhPayRequest.setToken(xhLoginInfo.getToken());

        xhPayRequest.setRoleId(xhRoleInfo.getRoleId());
        xhPayRequest.setRoleName(xhRoleInfo.getRoleName());
        xhPayRequest.setRoleLevel(xhRoleInfo.getRoleLevel());
        xhPayRequest.setServerId(xhRoleInfo.getServerId());
        xhPayRequest.setServerName(xhRoleInfo.getServerName());
        return xhPayRequest;
    }


    /**
     * 提交角色
     *
     * @param xhRoleInfo
     */
    public void submitRole(XhRoleInfo xhRoleInfo) {
        XhLogger.invoke();
        // Stored before the checks below, so this role becomes the one createXHPay uses even when
        // nothing is sent.
        this.mXhRoleInfo = xhRoleInfo;
        XhDataCacheHelper.getInstance().setXhRoleInfo(xhRoleInfo);
        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
        // Nothing is sent without a valid role and a cached login.
        if (xhRoleInfo == null || !xhRoleInfo.isValid() || null == xhLoginInfo) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + xhRoleInfo);
            return;
        }

        XhSubmitRoleRequest xhSubmitRoleRequest = new XhSubmitRoleRequest();
        xhSubmitRoleRequest.setUserId(xhLoginInfo.getUserId());
        xhSubmitRoleRequest.setToken(xhLoginInfo.getToken());
        xhSubmitRoleRequest.setRoleId(xhRoleInfo.getRoleId());
        xhSubmitRoleRequest.setRoleName(xhRoleInfo.getRoleName());
        xhSubmitRoleRequest.setServerId(xhRoleInfo.getServerId());
        xhSubmitRoleRequest.setServerName(xhRoleInfo.getServerName());
        // dataType 1 reports role creation with roleCreateTime, and 2 reports a level-up with
        // roleLevel; any other value only logs.
        if (xhRoleInfo.getDataType() == 1) {
            xhSubmitRoleRequest.setCreateTime(xhRoleInfo.getRoleCreateTime());
            XhRetrofitHelper.getInstance().service().createRole(xhSubmitRoleRequest).enqueue(new XhResponseBaseCallBack<Void>() {
                @Override
                protected void processData(Void unused) {
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                }
            });

            AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_CREATE_ROLE);

        } else if (xhRoleInfo.getDataType() == 2) {
            xhSubmitRoleRequest.setRoleLevel(xhRoleInfo.getRoleLevel());
            XhRetrofitHelper.getInstance().service().upgradeRole(xhSubmitRoleRequest).enqueue(new XhResponseBaseCallBack<Void>() {
                @Override
                protected void processData(Void unused) {
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                }
            });
        } else {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + xhRoleInfo.getDataType());
        }
    }

    public void showUserCenterDialog(Activity activity) {
        XhLogger.invoke();
        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
        // Without a login it falls back to login, which opens the login dialog or starts init
        // first.
        if (xhLoginInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            login(activity);
            return;
        }

        //防抖
        int currentTime = DevicesCacheHelper.getInstance().getCurrentTime();
        // Same 2-unit debounce as login, tracked with its own timestamp.
        if (currentTime - lastOpenUserCenterTime > 2) {
            lastOpenUserCenterTime = currentTime;
            XhUserCenterDialog xhUserCenterDialog = new XhUserCenterDialog(activity, xhLoginInfo);
            xhUserCenterDialog.show();
        } else {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public void showBindEmail(Activity activity, boolean isShowDialog) {
        XhLogger.invoke();
        // The result goes out as an event: 31 when the account has an email, 32 when it has none.
        // With no login, nothing is published.
        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
        if (xhLoginInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(xhLoginInfo.getEmail())) {
            // With isShowDialog true and no email, the bind dialog is shown first and the event is
            // chosen only when it closes.
            if (isShowDialog) {
                AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.UI_BIND_EMAIL);
                XHEmailBindDialog emailBindDialog = new XHEmailBindDialog(activity);

                emailBindDialog.setOnDismissListener(dialog -> {
                    // Re-reads the cached login, since binding in the dialog may have updated the
                    // email.
                    if (TextUtils.isEmpty(XhDataCacheHelper.getInstance().getXhLoginInfo().getEmail())) {
                        SDKEventPublisher.getInstance().publish(32);
                    } else {
                        SDKEventPublisher.getInstance().publish(31);
                    }
                });
                emailBindDialog.show();
            } else {
                SDKEventPublisher.getInstance().publish(32);
            }

        } else {
            SDKEventPublisher.getInstance().publish(31);
        }

    }


    public void exit(Activity activity) {
        XhLogger.invoke();
        // The exit dialog is created and shown each time, with no debounce.
        new XHExitDialog(activity).show();
    }

    public void share(Activity activity, String url, XhConstants.SnsType snsType) {
        // Only Facebook and Twitter can share; any other SnsType does nothing.
        switch (snsType) {
            case FACE_BOOK:
                XhFacebookHelper.getInstance().share(activity, url);
                break;
            case TWITTER:
                XhTwitterHelper.getInstance().share(activity, url);
                break;
        }
    }

    public void score(Activity activity, XhConstants.SnsType snsType) {
        // Only Google supports rating; any other SnsType does nothing.
        switch (snsType) {
            case GOOGLE:
                XhGoogleHelper.getInstance().score(activity);
                break;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XhLogger.invoke();
        // Forwards the result to Google, Facebook and Line in turn, all with mActivity, the
        // activity last passed to login.
        XhGoogleHelper.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        XhFacebookHelper.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        XhLineHelper.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public boolean isShowDialog() {
        // Reports whether the shared dialog helper says an SDK dialog is showing.
        return XHDialogSetHelper.getInstance().isShow();
    }

    private void initLifeCycle(Activity activity) {
        // Activity.registerActivityLifecycleCallbacks exists from API 29, so older devices get
        // none of these callbacks; they follow only this one activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    XhLogger.invoke();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    XhLogger.invoke();
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    XhLogger.invoke();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    XhLogger.invoke();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    XhLogger.invoke();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    XhLogger.invoke();
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    XhLogger.invoke();
                    // When the activity is destroyed the floating RoundView is closed; the other
                    // callbacks only log.
                    RoundView.getInstance().closeRoundView();
                }
            });
        }
    }


}
