package xh.sdk.third.pay;

/**
 * 支付: 当前渠道为 Google Play
 */
public abstract class CommonPay {

    protected final ICommonPay mCommonPay = new XhGooglePay();
}
