/*
 * Forwards init, pay, platform lookup and history queries to the inherited mCommonPay, and adds
 * reportRecord, a repeating task that polls the server for the user's paid orders. The task
 * reports each order as a PURCHASE event and passes the event list to XhReportSpHelper. Only one
 * poll runs at a time, held in mScheduledFuture. Each reportRecord call cancels the earlier poll
 * and resets mReportTimes. The task stops itself once enough responses have arrived.
 */
package xh.sdk.third.pay;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.bean.response.XhOrderInfo;
import xh.sdk.bean.response.XhPayedInfo2;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.bean.XhPayedInfo;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhReportSpHelper;
import xh.sdk.tool.XhRetrofitHelper;

public class XhCommonPayHelper extends CommonPay {
    /**
     * Counts poll responses that reached processData since the last reportRecord; failed requests
     * do not advance it.
     */
    private int mReportTimes;
    /**
     * The running poll, or null once it has cancelled itself.
     */
    private ScheduledFuture<?> mScheduledFuture;

    private XhCommonPayHelper() {
    }

    public static XhCommonPayHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void init(Activity activity) {
        XhLogger.invoke();
        mCommonPay.init(activity);
    }

    public void pay(Activity activity, XhOrderInfo orderInfo) {
        mCommonPay.pay(activity,orderInfo);
    }

    public String getPayPlatform() {
        return mCommonPay.getPayPlatform();
    }

    /**
     * Restarting resets the count and cancels any earlier poll, so overlapping calls never leave
     * two polls running.
     */
    public void reportRecord(Context context, int times) {
        XhLogger.invoke();
        mReportTimes = 0;
        if (mScheduledFuture != null){
            mScheduledFuture.cancel(true);
        }
        // The user id is read from XhDataCacheHelper on every run, not once, so login info must
        // still be set when each tick fires.
        mScheduledFuture = ThreadManager.getInstance().executeScheduledTask(() -> XhRetrofitHelper.getInstance().service().orderCallClient(XhDataCacheHelper.getInstance().getXhLoginInfo().getUserId())
                .enqueue(new XhResponseBaseCallBack<XhPayedInfo2>() {
                    @Override
                    protected void processData(XhPayedInfo2 xhPayedInfo) {
                        // Each order becomes one PURCHASE report built from its fields plus one
                        // constant entry.
                        for (XhPayedInfo info : xhPayedInfo.getOrderList()) {
                            XhLogger.invoke();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put(XhString.decrypt(new byte[]{},new byte[]{}), info.getGameTradeNo());
                            params.put(XhString.decrypt(new byte[]{},new byte[]{}), info.getGoodsId());
                            params.put(XhString.decrypt(new byte[]{},new byte[]{}), info.getGoodsName());
                            params.put(XhString.decrypt(new byte[]{},new byte[]{}), XhString.decrypt(new byte[]{},new byte[]{}));
                            params.put(XhString.decrypt(new byte[]{},new byte[]{}), info.getAmount());
                            params.put(XhString.decrypt(new byte[]{},new byte[]{}), info.getTradeNo());
                            ReportHelper.getInstance().report(context,ReportHelper.EventName.PURCHASE,params);
                        }
                        XhReportSpHelper.getInstance().startReport(context,XhDataCacheHelper.getInstance().getXhLoginInfo().getUserId(),xhPayedInfo.getEventList());
                        // The check runs before the increment. With times = 1, the first response
                        // tests 0 >= 1 and keeps polling, and the second tests 1 >= 1 and stops,
                        // so times + 1 responses are handled.
                        if (mReportTimes++ >= times){
                            // cancel(true) is called from inside the task's own callback, and the
                            // field is then cleared so a later reportRecord skips the cancel.
                            if (mScheduledFuture != null){
                                mScheduledFuture.cancel(true);
                            }
                            mScheduledFuture = null;
                        }
                    }
                }),2, 60, TimeUnit.SECONDS);
    }

    public void queryHistory(Activity activity) {
        mCommonPay.queryHistory(activity);
    }


    /**
     * Lazily created, thread-safe singleton holder.
     */
    private static class InnerHolder{
        private static final XhCommonPayHelper sInstance = new XhCommonPayHelper();
    }
}
