/*
 * Operations each payment channel provides; every one except the platform name takes the activity.
 */
package xh.sdk.third.pay;

import android.app.Activity;

import xh.sdk.bean.response.XhOrderInfo;

/**
 * 支付渠道
 */
public interface ICommonPay {

    void init(Activity activity);

    void pay(Activity activity, XhOrderInfo orderInfo);

    void queryHistory(Activity activity);

    String getPayPlatform();
}
