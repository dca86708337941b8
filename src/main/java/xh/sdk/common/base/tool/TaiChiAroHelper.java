/*
 * Turns ad revenue callbacks from AppLovin MAX and Google Mobile Ads into one "ad_revenue" report.
 * The report is sent through ReportHelper with the application context, and a single lazily
 * created instance serves both callbacks.
 */
package xh.sdk.common.base.tool;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;

import java.util.HashMap;
import java.util.Map;

import xh.sdk.base.report.ReportHelper;
import xh.sdk.common.base.AppGlobals;

/**
 * 广告收益上报
 */
public class TaiChiAroHelper {

    private TaiChiAroHelper() {
    }

    public static TaiChiAroHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void maxOnAdRevenuePaid(MaxAd maxAd) {
        report(maxAd.getRevenue(), maxAd.getNetworkName(), maxAd.getAdUnitId());
    }

    public void admobOnAdRevenuePaid(AdValue adValue) {
        // AdMob gives micros, so 1,500,000 becomes 1.5. The network name is fixed, and an empty
        // string stands for the ad unit id.
        report(adValue.getValueMicros() / 1000000d, "admob", "");
    }

    private void report(double revenue, String network, String adUnitId) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportHelper.EVENT_NAME, "ad_revenue");
        params.put("revenue", revenue);
        params.put("network", network);
        params.put("ad_unit_id", adUnitId);
        ReportHelper.getInstance().report(AppGlobals.getApplication(), params);
    }

    private static class InnerHolder {
        private static final TaiChiAroHelper sInstance = new TaiChiAroHelper();
    }
}
