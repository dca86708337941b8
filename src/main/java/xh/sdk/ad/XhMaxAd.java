/*
 * Wraps an AppLovin MAX rewarded ad so callers can initialize, preload and show it, then report
 * earned rewards to the game server. init starts the AppLovin SDK, and once its callback sets
 * isInit it calls loadRewarded. loadRewarded builds one MaxRewardedAd, with a listener that
 * republishes each ad lifecycle step through SDKEventPublisher. setAdUnitId must supply a unit id
 * before that first load, or loading stops with an error log. showRewarded shows a ready ad or
 * polls briefly until one is ready, and a reward triggers onRewardApplovin, which sends login,
 * role and ad data to the server.
 */
package xh.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.bean.request.XhRewardRequest;
import xh.sdk.bean.response.XhEventInfo;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.bean.response.XhRewardInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.bean.XhRoleInfo;
import xh.sdk.common.base.bean.XhUserInfo;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.common.base.tool.TaiChiAroHelper;
import xh.sdk.common.base.tool.XhCommonTool;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

/**
 * 0. 初始化
 * 1. 预加载广告
 * 2. 调用展示的时候，检查广告是否可用，可用则展示，如果不可用，则在几秒之内轮询，可用就展示，否则放弃
 */
public class XhMaxAd {

    /**
     * Read by loadRewarded; once mRewardedAd exists, changing this id does not rebuild it.
     */
    private String mAdUnitId;
    /**
     * Activity stored by init, used as the context when reporting server-returned events.
     */
    private Activity mActivity;

    /**
     * Static, so each init call replaces the receiver shared by all instances.
     */
    private static SDKEventReceiver sSdkEventReceiver;

    private MaxRewardedAd mRewardedAd;
    /**
     * Set only inside the AppLovin initialization callback, so the public methods that check it
     * return early until the SDK finishes initializing.
     */
    private boolean isInit;

    private static final XhConstants.XhAdPlatform XH_AD_PLATFORM = XhConstants.XhAdPlatform.MAX;

    /**
     * Non-null only while a show poll is scheduled; showRewarded checks it to avoid starting a
     * second poller.
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * Counts poll ticks and is reset to 0 whenever a new poller starts.
     */
    private int mRetryCount;

    /**
     * Opens the AppLovin mediation debugger, but only after initialization has completed.
     */
    public void showDebug(Activity activity) {
        if (!isInit) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    public void init(Activity activity) {
        mActivity = activity;

        // 读取 AppLovin 的配置
        String applovin_app_id = XhCommonTool.getMateValue(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        // Without a key, neither the SDK nor the login receiver is set up, so isInit stays false
        // and later load and show calls only log errors.
        if (TextUtils.isEmpty(applovin_app_id)) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(applovin_app_id, activity)
                .setMediationProvider(XhString.decrypt(new byte[]{}, new byte[]{})).build();

        AppLovinSdk aplSdk = AppLovinSdk.getInstance(activity);
        // The callback runs asynchronously, and loading waits for it because loadRewarded refuses
        // to run before isInit is true.
        aplSdk.initialize(initConfig, appLovinSdkConfiguration -> {
            // AppLovin SDK is initialized, start loading ads.
            XhLogger.invoke();
            isInit = true;
            logD(XhString.decrypt(new byte[]{}, new byte[]{}));
            // 上报 SDK 初始化
            SDKEventPublisher.getInstance().publish(200, XH_AD_PLATFORM);
            // 开始预加载广告
            loadRewarded(activity);
        });

        // 同步用户标识配置
        sSdkEventReceiver = new SDKEventReceiver() {
            // On event 4 the logged-in user's id becomes AppLovin's user identifier.
            @Subscribe(event = 4)
            public void onLoginSuccess(XhUserInfo xhUserInfo) {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + xhUserInfo);
                AppLovinSdk aplSdk = AppLovinSdk.getInstance(activity);
                aplSdk.getSettings().setUserIdentifier(xhUserInfo.getUserId());
            }
        };
    }

    public void setAdUnitId(String adUnitId) {
        // An empty id is rejected only when an id is already set, so the first call may still
        // store an empty value, which loadRewarded then treats as missing.
        if (!TextUtils.isEmpty(mAdUnitId) && TextUtils.isEmpty(adUnitId)) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        this.mAdUnitId = adUnitId;
    }

    /**
     * Needs completed initialization and a non-empty unit id; creates the ad and its listener
     * once, then requests a load only when no ad is ready, so repeated calls start no duplicate
     * loads.
     */
    public void loadRewarded(Context context) {
        XhLogger.invoke();

        if (!isInit) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        // Held in a local so every event the listener publishes carries the id the ad was created
        // with.
        String adUnitId = mAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        if (mRewardedAd == null) {
            mRewardedAd = MaxRewardedAd.getInstance(adUnitId, context);
            mRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // Rewarded ad was displayed and user should receive the reward
                    XhLogger.invoke();
                    logD(maxAd.getAdUnitId() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    // Runs before the reward event and server report, with the same MaxAd.
                    TaiChiAroHelper.getInstance().maxOnAdRevenuePaid(maxAd);
                    // 发布奖励事件
                    SDKEventPublisher.getInstance().publish(202, XhConstants.XhAdPlatform.MAX, maxReward.getAmount());
                    // 上报服务器发放奖励
                    onRewardApplovin(maxReward.getAmount(), maxAd);
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // Ad is ready to be shown. rewardedAd.isReady() will now return 'true'
                    XhLogger.invoke();
                    logD(maxAd.getAdUnitId() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    logD(maxAd.getNetworkName() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    // 发布广告加载成功事件
                    SDKEventPublisher.getInstance().publish(201, adUnitId);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // Rewarded ad is now visible on screen
                    XhLogger.invoke();
                    logD(maxAd.getAdUnitId() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    logD(maxAd.getNetworkName() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    SDKEventPublisher.getInstance().publish(203, adUnitId);
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // rewarded ad is hidden. Pre-load the next ad
                    XhLogger.invoke();
                    // Publishing the close event and then reloading keeps an ad preloaded for the
                    // next show.
                    logD(maxAd.getAdUnitId() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    SDKEventPublisher.getInstance().publish(204, adUnitId);
                    // 预加载广告
                    loadRewarded(context);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    // Rewarded ad was clicked
                    XhLogger.invoke();
                    logD(maxAd.getAdUnitId() + XhString.decrypt(new byte[]{}, new byte[]{}));
                    SDKEventPublisher.getInstance().publish(205, adUnitId);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // Rewarded ad failed to load
                    XhLogger.invoke();
                    // Failure events publish the unit id, and nothing retries here; the next load
                    // comes from a later loadRewarded or showRewarded call.
                    XhLogger.e(s + XhString.decrypt(new byte[]{},
                            new byte[]{}) + maxError.getMessage());
                    SDKEventPublisher.getInstance().publish(
                            206, adUnitId);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // Rewarded ad failed to display
                    XhLogger.invoke();
                    XhLogger.e(maxAd.getAdUnitId() + XhString.decrypt(new byte[]{},
                            new byte[]{}) + maxError.getMessage());
                    SDKEventPublisher.getInstance().publish(
                            207, adUnitId);
                }
            });
        }

        // Load the ad if it is not ready yet.
        if (!mRewardedAd.isReady()) {
            logD(XhString.decrypt(new byte[]{}, new byte[]{}));
            mRewardedAd.loadAd();
        }
    }

    /**
     * Shows a ready ad at once; otherwise it requests a load and, unless a poller is already
     * running, schedules one with a 2 second initial delay and a 1 second period.
     */
    public void showRewarded(Activity activity) {
        XhLogger.invoke();
        if (!isInit) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (mRewardedAd != null && mRewardedAd.isReady()) {
            mRewardedAd.showAd(activity);
        } else {
            logD(XhString.decrypt(new byte[]{}, new byte[]{}));
            loadRewarded(activity);

            if (mScheduledFuture == null) {
                mRetryCount = 0;
                mScheduledFuture = ThreadManager.getInstance().executeScheduledTask(
                        () -> {
                            // The post-increment logs the old count and then raises it, so the
                            // readiness check sees 1 through 4 on the first four ticks, at about
                            // 2, 3, 4 and 5 seconds; on the fifth tick the count reaches 5 and
                            // polling stops without a show.
                            logD(XhString.decrypt(new byte[]{}, new byte[]{}) + mRetryCount ++);
                            if (mRetryCount < 5) {
                                if (mRewardedAd != null && mRewardedAd.isReady()) {
                                    // Cancelling before posting means the showRewarded call on the
                                    // UI thread finds the ad ready and shows it rather than
                                    // starting another poller.
                                    cancelScheduledFuture();
                                    activity.runOnUiThread(
                                            () -> showRewarded(activity)
                                    );
                                }
                            } else {
                                cancelScheduledFuture();
                            }
                        }, 2, 1, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Clearing the field lets the next showRewarded start a fresh poller with a reset count.
     */
    private void cancelScheduledFuture() {
        logD(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
    }

    /**
     * 向服务器上报奖励
     * @param rewardAmount 奖励数量
     */
    private void onRewardApplovin(int rewardAmount, MaxAd maxAd) {
        // A missing login or role skips the server request entirely, leaving only the already
        // published reward event and an error log.
        XhLogger.invoke();

        XhRewardRequest request = new XhRewardRequest();

        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
        XhRoleInfo xhRoleInfo = XhDataCacheHelper.getInstance().getXhRoleInfo();

        // 防止登录信息为空, 导致请求出错
        if (xhLoginInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // 广告平台类型
        request.setAdMasterType(XhConstants.XhAdPlatform.MAX.getPlatformId());
        request.setUserId(xhLoginInfo.getUserId());
        request.setToken(xhLoginInfo.getToken());

        // 防止角色信息为空, 导致请求出错
        if (xhRoleInfo == null) {
            // Login fields are already set at this point, but returning here drops the whole
            // request.
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        request.setServerId(xhRoleInfo.getServerId());
        request.setServerName(xhRoleInfo.getServerName());
        request.setRoleId(xhRoleInfo.getRoleId());
        request.setRoleName(xhRoleInfo.getRoleName());
        request.setRoleLevel(xhRoleInfo.getRoleLevel());

        request.setAmount(rewardAmount);

        // Ad details are optional; with a null ad the request still carries the user, role and
        // amount.
        if (maxAd != null) {
            // Concatenating with an empty string turns the double revenue into its decimal text,
            // so 0.015 is sent as "0.015".
            request.setRevenue("" + maxAd.getRevenue());
            request.setAdUnitIdentifier(maxAd.getAdUnitId());
            request.setCreativeIdentifier(maxAd.getCreativeId());
            request.setNetworkName(maxAd.getNetworkName());
            request.setNetworkPlacement(maxAd.getNetworkPlacement());
            request.setRevenuePrecision(maxAd.getRevenuePrecision());
            request.setPlacement(maxAd.getPlacement());
            request.setWaterfall(maxAd.getWaterfall().toString());
        }

        XhRetrofitHelper.getInstance().service()
                .rewardApplovin(request)
                .enqueue(new XhResponseBaseCallBack<XhRewardInfo>() {
                    @Override
                    protected void processData(XhRewardInfo xhRewardInfo) {
                        // Each event the server returns gets its name put into its own parameter
                        // map, which is then reported with the activity from init.
                        final List<XhEventInfo> eventInfoList = xhRewardInfo.getEventList();
                        for (XhEventInfo eventInfo : eventInfoList) {
                            final Map params = eventInfo.getParams();
                            params.put(ReportHelper.EVENT_NAME, eventInfo.getEventName());
                            ReportHelper.getInstance().report(mActivity, params);
                        }
                    }
                });
    }

    /**
     * Debug messages go through here so they share the same prefix.
     */
    private void logD(String msg) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + msg);
    }
}
