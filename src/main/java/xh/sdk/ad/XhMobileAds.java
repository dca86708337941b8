/*
 * Wraps the Google Mobile Ads SDK to initialize it, hold at most one loaded rewarded ad, show it,
 * and turn its lifecycle callbacks into numeric codes published on SDKEventPublisher. init must
 * complete first: its completion callback sets isInit and starts a load, and the other public
 * methods log and return while isInit is false. showRewarded consumes mRewardedAd; dismissal
 * clears it and reloads, and a missing ad triggers a load plus a scheduled poll that re-enters
 * showRewarded once an ad arrives. Each paid event builds a reward request from cached login and
 * role data, sends it to the server, and reports every event the server returns.
 */
package xh.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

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
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.common.base.tool.TaiChiAroHelper;
import xh.sdk.common.base.tool.XhCommonTool;
import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhMobileAds {

    /**
     * Ad unit used by loading and showing; each method copies it into a local so its callbacks
     * publish the id captured at call time.
     */
    private String mAdUnitId;
    private static final XhConstants.XhAdPlatform XH_AD_PLATFORM = XhConstants.XhAdPlatform.MOBILE_ADS;
    /**
     * 激励广告对象
     */
    private RewardedAd mRewardedAd;
    /**
     * 已重试的次数
     */
    private int mRetryCount;
    /**
     * 定时任务,等待广告加载完成后重新展示
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * 是否初始化成功,未初始化时不能调用SDK接口
     */
    private boolean isInit;


    /**
     * 打开debug d广告控制台界面
     *
     * @param activity activity
     */
    public void showDebug(Activity activity) {
        if (!isInit) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        MobileAds.openAdInspector(activity, error ->
                XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}) + error));
    }


    /**
     * 初始化framework 主线程调用
     *
     * @param activity activity
     */
    public void init(Activity activity) {

        // Initialization needs a non-empty manifest meta-data value read through XhCommonTool;
        // without it the SDK is never initialized and isInit stays false.
        if (TextUtils.isEmpty(XhCommonTool.getMateValue(activity, XhString.decrypt(new byte[]{}, new byte[]{})))) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        MobileAds.initialize(activity, initializationStatus -> {

            XhLogger.invoke();
            // isInit becomes true only here, so loads, shows and debug calls made before the SDK
            // reports completion are dropped with an error log.
            isInit = true;
            logD(XhString.decrypt(new byte[]{}, new byte[]{}));
            // Map to hold adapter statuses.
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            // Logs each mediation adapter's description and latency.
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                logD(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), adapterClass, status.getDescription(), status.getLatency()));
            }
            SDKEventPublisher.getInstance().publish(200, XH_AD_PLATFORM);
            // Preloads as soon as init finishes, but this fetches only if setAdUnitId has already
            // supplied a non-empty unit.
            loadRewarded(activity);

        });

    }

    public void setAdUnitId(String adUnitId) {
        // Once a non-empty id is stored, an empty or null value cannot clear it; any non-empty
        // value replaces it.
        if (!TextUtils.isEmpty(mAdUnitId) && TextUtils.isEmpty(adUnitId)) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        this.mAdUnitId = adUnitId;
    }


    /**
     * 加载激励广告
     */
    public void loadRewarded(Activity activity) {
        XhLogger.invoke();
        if (!isInit) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        String adUnitId = mAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // 已有加载好的广告时不再重复加载
        if (mRewardedAd != null) {
            return;
        }

        // Loading is asynchronous; the callback stores the ad in mRewardedAd, which both
        // showRewarded and the retry poll check.
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                XhLogger.invoke();
                mRewardedAd = rewardedAd;
                logD(adUnitId + XhString.decrypt(new byte[]{}, new byte[]{}));

                logD(XhString.decrypt(new byte[]{}, new byte[]{}) + rewardedAd.getResponseInfo().getMediationAdapterClassName());
                SDKEventPublisher.getInstance().publish(201, adUnitId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                XhLogger.invoke();
                // Clearing the field lets the next loadRewarded call try again instead of
                // returning early.
                mRewardedAd = null;
                XhLogger.e(adUnitId + XhString.decrypt(new byte[]{}, new byte[]{}) + loadAdError);
                SDKEventPublisher.getInstance().publish(206, adUnitId);

            }
        });
    }

    /**
     * 展示激励广告
     */
    public void showRewarded(Activity activity) {
        XhLogger.invoke();
        if (!isInit) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        String adUnitId = mAdUnitId;
        RewardedAd rewardedAd = mRewardedAd;
        // Snapshot of the field, so the callbacks and listeners below refer to this ad even if
        // mRewardedAd changes.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    logD(XhString.decrypt(new byte[]{}, new byte[]{}));
                    SDKEventPublisher.getInstance().publish(205, adUnitId);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    logD(XhString.decrypt(new byte[]{}, new byte[]{}));
                    // The ad is consumed; clearing it before loadRewarded is required because
                    // loadRewarded returns early while mRewardedAd is non-null.
                    mRewardedAd = null;
                    SDKEventPublisher.getInstance().publish(204, adUnitId);
                    loadRewarded(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}) + adError.getMessage());
                    // Clears the ad without reloading; the next showRewarded call takes the
                    // missing-ad branch and loads.
                    mRewardedAd = null;
                    SDKEventPublisher.getInstance().publish(207, adUnitId);

                }

                @Override
                public void onAdImpression() {
                    logD(XhString.decrypt(new byte[]{}, new byte[]{}));
                    SDKEventPublisher.getInstance().publish(203, adUnitId);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    logD(XhString.decrypt(new byte[]{}, new byte[]{}));
                }
            });
            // On each paid event the revenue value goes to TaiChiAroHelper first, then to the
            // server reward request.
            rewardedAd.setOnPaidEventListener(adValue -> {
                TaiChiAroHelper.getInstance().admobOnAdRevenuePaid(adValue);
                onRewardAdmob(activity, rewardedAd, adValue);
            });
            // The reward callback publishes code 202 with the platform and the reward amount.
            rewardedAd.show(activity, rewardItem -> {
                logD(XhString.decrypt(new byte[]{}, new byte[]{}));
                int rewardAmount = rewardItem.getAmount();
                SDKEventPublisher.getInstance().publish(202, XhConstants.XhAdPlatform.MOBILE_ADS, rewardAmount);
            });

        } else {
            logD(XhString.decrypt(new byte[]{}, new byte[]{}));
            // No ad is ready: request one now and poll for it below.
            loadRewarded(activity);
            //激励视频，设置重试机制
            if (mScheduledFuture == null) {
                mRetryCount = 0;
                // First run after 2 seconds, then every second; the counter is logged then
                // incremented, so runs 1 to 4 see 1 to 4 and check for an ad (about 2 to 5
                // seconds), and run 5 reaches 5 and stops polling.
                mScheduledFuture = ThreadManager.getInstance().executeScheduledTask(() -> {
                    logD(XhString.decrypt(new byte[]{}, new byte[]{}) + mRetryCount++);
                    if (mRetryCount < 5) {
                        //retry
                        if (mRewardedAd != null) {
                            cancelScheduledFuture();
                            // Cancelling first nulls mScheduledFuture so a later miss can start a
                            // fresh poll; showRewarded is posted to the UI thread because the poll
                            // runs on a ThreadManager thread.
                            activity.runOnUiThread(() -> showRewarded(activity));
                        }
                    } else {
                        cancelScheduledFuture();
                    }
                }, 2, 1, TimeUnit.SECONDS);
            }
        }
    }


    /**
     * 服务器激励回调,给与玩家奖励
     *
     * @param activity 上下文
     * @param ad       广告
     * @param adValue  参数
     */
    private void onRewardAdmob(Activity activity, RewardedAd ad, AdValue adValue) {
        XhLogger.invoke();
        // Converts micros to currency units, for example 1500000 micros gives 1.5.
        double revenue = adValue.getValueMicros() / 1000000d;

        XhRewardRequest request = new XhRewardRequest();
        XhLoginInfo xhLoginInfo = XhDataCacheHelper.getInstance().getXhLoginInfo();
        XhRoleInfo xhRoleInfo = XhDataCacheHelper.getInstance().getXhRoleInfo();
        // Both login and role data are needed; if either is missing, nothing is sent and the
        // fields set so far are discarded.
        if (xhLoginInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        request.setAdMasterType(XhConstants.XhAdPlatform.MOBILE_ADS.getPlatformId());
        request.setUserId(xhLoginInfo.getUserId());
        request.setToken(xhLoginInfo.getToken());
        if (xhRoleInfo == null) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        request.setServerId(xhRoleInfo.getServerId());
        request.setServerName(xhRoleInfo.getServerName());
        request.setRoleId(xhRoleInfo.getRoleId());
        request.setRoleName(xhRoleInfo.getRoleName());
        request.setRoleLevel(xhRoleInfo.getRoleLevel());
        // Reward amount, revenue as text, ad unit, mediation adapter name and precision type are
        // added only when an ad is given.
        if (ad != null) {
            request.setAmount(ad.getRewardItem().getAmount());
            ResponseInfo responseInfo = ad.getResponseInfo();
            request.setRevenue(revenue + "");
            request.setAdUnitIdentifier(ad.getAdUnitId());
            request.setNetworkName(responseInfo.getMediationAdapterClassName());
            request.setRevenuePrecision(adValue.getPrecisionType() + "");
        }
        // Sent asynchronously; for each event in the server reply, the event name is added to that
        // event's params map and the map is reported with the activity.
        XhRetrofitHelper.getInstance().service().rewardApplovin(request).enqueue(new XhResponseBaseCallBack<XhRewardInfo>() {
            @Override
            protected void processData(XhRewardInfo xhRewardInfo) {
                for (XhEventInfo eventInfo : xhRewardInfo.getEventList()) {
                    Map params = eventInfo.getParams();
                    params.put(ReportHelper.EVENT_NAME, eventInfo.getEventName());
                    ReportHelper.getInstance().report(activity, params);
                }
            }
        });

    }

    /**
     * Called from inside the poll itself; nulling the field afterwards lets showRewarded schedule
     * a new poll.
     */
    private void cancelScheduledFuture() {
        logD(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
    }

    /**
     * Prefixes every debug message with a fixed tag before passing it to XhLogger.
     */
    private void logD(String msg) {
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + msg);
    }


}
