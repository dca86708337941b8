/*
 * Connects to the Google Play Billing library, sells one-time products, and hands each completed
 * purchase to the game server before consuming it. init builds the BillingClient and its purchase
 * listener, and reconnects after growing delays. pay checks the connection and queries the
 * product. It saves the game order id locally under user id plus product id, then opens the
 * billing screen. Purchases from the listener, or recovered by queryHistory, go through
 * notifyShipment, which posts them to the server with retries and consumes them on success. init
 * must run before pay or queryHistory can work, because billingClient is only assigned there.
 */
package xh.sdk.third.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import xh.sdk.base.bean.XhResponseBase;
import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.AliReportHelper;
import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.DevicesCacheHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.bean.response.XhOrderInfo;
import xh.sdk.common.base.XhLogger;
import xh.sdk.common.base.bean.XhUserInfo;
import xh.sdk.common.base.even.SDKEventPublisher;
import xh.sdk.constanst.XhString;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhPaySpHelper;
import xh.sdk.tool.XhRetrofitHelper;
import xh.sdk.tool.XhUtils;

/**
 * GooglePay调用类
 */
class XhGooglePay implements ICommonPay {

    /**
     * 核心类，购买过程由其引导
     */
    private BillingClient billingClient;
    /**
     * Delay in seconds before the next reconnect. Each disconnect multiplies it by 5 and a
     * successful setup resets it to 1, so consecutive disconnects wait 5, 25, 125 seconds and so
     * on.
     */
    private int mRetrySeconds = 1;// 客户端初始化服务retry时间 s

    /**
     * Builds a new billingClient on every call, including each reconnect retry, and replaces the
     * previous one. The listener captures the activity passed in here, and notifyShipment later
     * uses it as its context.
     */
    @Override
    public void init(Activity context) {
        //购买结果监听器
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
            int responseCode = billingResult.getResponseCode();
            final String debugMsg = billingResult.getDebugMessage();
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + responseCode + XhString.decrypt(new byte[]{}, new byte[]{}) + debugMsg);
            // Only OK with a non-null list counts as a completed purchase. Codes other than OK,
            // cancel and already-owned are only logged.
            if (BillingClient.BillingResponseCode.OK == responseCode && list != null) {
                ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
                for (Purchase purchase : list) {
                    reportData(new HashMap<String, String>() {{
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), responseCode + "");
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), purchase.getOrderId());
                    }});
                    // A retry count of 3 allows up to four server calls for this purchase: the
                    // first one plus three retries spaced 30 seconds apart.
                    notifyShipment(context, responseCode, purchase, 3);
                }
            } else if (BillingClient.BillingResponseCode.USER_CANCELED == responseCode) {
                reportData(new HashMap<String, String>() {{
                    put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                    put(XhString.decrypt(new byte[]{}, new byte[]{}), responseCode + "");
                }});
                ReportHelper.getInstance().report(context, ReportHelper.EventName.CANCELED_PURCHASE);
                ToastUtil.showResStr(XhString.decrypt(new byte[]{}, new byte[]{}));
            } else if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == responseCode) {
                reportData(new HashMap<String, String>() {{
                    put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                    put(XhString.decrypt(new byte[]{}, new byte[]{}), responseCode + "");
                }});
                // An already-owned item is one still held from an earlier unconsumed purchase.
                // queryHistory sends every owned purchase to the server again, so they can be
                // consumed and the item bought again.
                queryHistory(context);
            }
        };
        // 通过 BillingClient.newBuilder() 创建BillingClient实例，且需要注册PurchasesUpdatedListener
        // 启用待处理的购买功能
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // 客户端初始化服务
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                XhLogger.invoke();
                int responseCode = billingResult.getResponseCode();
                //只有响应码是OK时才能进行后续操作
                if (responseCode == BillingClient.BillingResponseCode.OK) {// 1.建立连接成功
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                    // Resets the backoff, so the next disconnect waits 5 seconds again instead of
                    // continuing from the last delay.
                    mRetrySeconds = 1;
                } else {// 2.建立连接失败
                    // A failed setup is logged and reported but not retried here. Only
                    // onBillingServiceDisconnected schedules a reconnect.
                    XhLogger.e(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), responseCode, billingResult.getDebugMessage()));
                    reportData(new HashMap<String, String>() {{
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), responseCode + "");
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), billingResult.getDebugMessage());
                    }});
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mRetrySeconds *= 5;
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                XhLogger.d(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), mRetrySeconds));
                // Calls init again after the delay, which creates a fresh client and connection
                // rather than restarting the old one.
                ThreadManager.getInstance().executeTask(() -> init(context), mRetrySeconds, TimeUnit.SECONDS);//失败后重试连接
            }
        });
    }

    @Override
    public void pay(Activity context, XhOrderInfo orderInfo) {
        // When XhUtils.hasSku rejects the order, nothing happens and the user gets no message from
        // this class. Otherwise the goods id is used as the Play product id.
        if (XhUtils.hasSku(context, orderInfo)) {//判断google支付相关参数
            checkSku(context, orderInfo.getGoodsId(), orderInfo.getOrderId());
        }
    }

    private void checkSku(Activity context, String sku, String cpOrderId) {
        // The value compared is the client's connection state. If it is not CONNECTED, the user
        // sees a message containing that state and no product query is sent.
        int responseCode = billingClient.getConnectionState();
        if (responseCode != BillingClient.ConnectionState.CONNECTED) {
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}) + responseCode);
            ToastUtil.showRawMsg(LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}))
                    + XhString.decrypt(new byte[]{}, new byte[]{}) + responseCode);
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(XhString.decrypt(new byte[]{}, new byte[]{}))
                        .build()))
                .build();
        // Runs asynchronously. The order id is saved and the billing screen opened only when the
        // query returns OK with at least one product.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            int productResponseCode = billingResult.getResponseCode();
            XhLogger.invoke();
            reportData(new HashMap<String, String>() {{
                put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                put(XhString.decrypt(new byte[]{}, new byte[]{}), productResponseCode + "");
                put(XhString.decrypt(new byte[]{}, new byte[]{}), sku);
                put(XhString.decrypt(new byte[]{}, new byte[]{}), cpOrderId);
                put(XhString.decrypt(new byte[]{}, new byte[]{}), productDetailsList.size() + "");
            }});
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + productResponseCode);
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + sku);
            XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}) + billingResult.getDebugMessage());
            if (productResponseCode == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                XhUserInfo userInfoBean = XhDataCacheHelper.getInstance().getXhLoginInfo().getUserInfo();
                // The key is the user id joined with the product id, for example user "42" and
                // product "gem_100" give "42gem_100". There is one stored order id per user and
                // product, so a later pay for the same product overwrites it. notifyShipment reads
                // this key and consumeProduct removes it.
                XhPaySpHelper.getInstance().putStringValue(userInfoBean.getUserId() + sku, cpOrderId);//本地存储订单id
                //开始支付
                processPay(context, productDetailsList, cpOrderId);
            } else {
                ToastUtil.showRawMsg(LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}))
                        + XhString.decrypt(new byte[]{}, new byte[]{})
                        + productResponseCode);
            }
        });
    }

    /**
     * Only the first entry of productDetailsList is used, so each purchase buys exactly one
     * product.
     */
    private void processPay(Activity activity, List<ProductDetails> productDetailsList, String cpOrderId) {
        ReportHelper.getInstance().report(activity, ReportHelper.EventName.CHECKOUT);//此处不代表已经下单，只是调起支付界面
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsList.get(0))
                .build()
        );
        // The game order id is passed as the account identifier, so it comes back on the Purchase.
        // notifyShipment prefers it over the locally stored value.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(cpOrderId)
                .build();
        // This only opens the purchase screen. The outcome arrives later in the
        // PurchasesUpdatedListener created in init.
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = result.getResponseCode();
        // A non-OK code here means the screen did not open and no purchase will be reported.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            ToastUtil.showRawMsg(LanguageHelper.getInstance().getString(XhString.decrypt(new byte[]{}, new byte[]{}))
                    + XhString.decrypt(new byte[]{}, new byte[]{})
                    + responseCode);
            XhLogger.e(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), responseCode, result.getDebugMessage()));
        } else {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 服务器进行发货，并消费订单
     *
     * @param code       code值
     * @param purchase   购买结果
     * @param retryTimes 重试次数
     */
    private void notifyShipment(Context context, int code, Purchase purchase, int retryTimes) {
        XhUserInfo userInfoBean = XhDataCacheHelper.getInstance().getXhLoginInfo().getUserInfo();
        // With no logged-in user, nothing is sent and no retry is scheduled. The purchase stays
        // unconsumed until a later queryHistory finds it.
        if (userInfoBean == null) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // Reads the order id that checkSku stored, keyed by user id plus the purchase's first
        // product.
        String cpOrderId = XhPaySpHelper.getInstance()
                .getStringValue(userInfoBean.getUserId() + purchase.getProducts().get(0));
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // When the purchase carries a non-empty account identifier that differs from the stored
        // id, the purchase's own value is used. This way a purchase whose local entry was
        // overwritten by a later pay still reports its own order.
        if (accountIdentifiers != null && !TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
            String subId = accountIdentifiers.getObfuscatedAccountId();
            if (!cpOrderId.equals(subId)) {
                XhLogger.d(String.format(XhString.decrypt(new byte[]{}, new byte[]{}), cpOrderId, subId));
                cpOrderId = TextUtils.isEmpty(subId) ? cpOrderId : subId;
            }
        }
        String userId = userInfoBean.getUserId();
        String token = userInfoBean.getToken();
        String originJson = purchase.getOriginalJson(); // 购买信息，json格式
        String signature = purchase.getSignature(); // 购买的签名，由Google Play 生成
        // When isUseXhSdk is false, the method returns before contacting the server, so the
        // purchase is neither delivered nor consumed.
        if (!DevicesCacheHelper.getInstance().isUseXhSdk) {
            return;
        }

        // Copied into an effectively final variable because the anonymous callback below captures
        // it.
        final String finalCpOrderId = cpOrderId;
        // Sends the user id, token, order id, response code, and the purchase JSON with its
        // signature to the server for verification and delivery.
        XhRetrofitHelper.getInstance().service().callbackGoogle(userId, token, cpOrderId, code, originJson, signature)
                .enqueue(new XhResponseBaseCallBack<JsonObject>() {
                    @Override
                    protected void processData(JsonObject data) {
                        XhLogger.invoke();
                        reportData(new HashMap<String, String>() {{
                            put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                            put(XhString.decrypt(new byte[]{}, new byte[]{}), code + "");
                            put(XhString.decrypt(new byte[]{}, new byte[]{}), finalCpOrderId);
                        }});
                        try {
                            // A nonzero value in the response field means delivered, and the
                            // purchase is consumed. If the field is missing or not numeric, the
                            // catch branch consumes it as well. Only an explicit zero leaves it
                            // unconsumed.
                            boolean isOk = data.get(XhString.decrypt(new byte[]{}, new byte[]{})).getAsInt() != 0;
                            if (isOk) {
                                // 发货成功后，消耗当前已购买的产品
                                consumeProduct(purchase);
                            }
                        } catch (Exception e) {
                            consumeProduct(purchase);
                        }
                        // Runs after every successful server response, whether or not the purchase
                        // was consumed above.
                        SDKEventPublisher.getInstance().publish(8);
                        XhCommonPayHelper.getInstance().reportRecord(context, 5);
                        //AliReport监听
                        AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_PAY);
                    }

                    @Override
                    protected void onFail(XhResponseBase<JsonObject> result) {
                        super.onFail(result);
                        reportData(new HashMap<String, String>() {{
                            put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                            put(XhString.decrypt(new byte[]{}, new byte[]{}), code + "");
                            put(XhString.decrypt(new byte[]{}, new byte[]{}), finalCpOrderId);
                        }});
                        // Each retry runs 30 seconds later with retryTimes - 1. Starting from 3,
                        // the last attempt happens about 90 seconds after the first failure, and
                        // then failures stop being retried.
                        if (retryTimes > 0) {
                            ThreadManager.getInstance().executeTask(() ->
                                    notifyShipment(context, code, purchase, retryTimes - 1), 30L, TimeUnit.SECONDS);
                        }
                    }
                });
    }

    /**
     * 对于消耗品，当发货成功后需要将其进行消耗，否则同一产品再次购买时会报错
     */
    private void consumeProduct(Purchase purchase) {
        XhLogger.invoke();
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + purchase.getProducts().get(0));
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Consumption is asynchronous. On OK, the stored order id for this user and product is
        // removed. On failure, the entry stays and the purchase remains owned, so queryHistory
        // will return it again.
        billingClient.consumeAsync(consumeParams, (result, outToken) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + purchase.getProducts().get(0) + XhString.decrypt(new byte[]{}, new byte[]{}));
                XhPaySpHelper.getInstance().remove(XhDataCacheHelper.getInstance().getXhLoginInfo().getUserId() + purchase.getProducts().get(0));
            } else {
                // 处理产品消耗失败
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + purchase.getProducts().get(0) + XhString.decrypt(new byte[]{}, new byte[]{}));
            }
        });
    }

    /**
     * 查询历史订单
     */
    @Override
    public void queryHistory(Activity context) {
        XhLogger.invoke();
        // Guards against a call made before init has created the client.
        if (billingClient == null) {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(XhString.decrypt(new byte[]{}, new byte[]{}))
                .build();
        // Returns purchases the user still owns for the given product type, that is, ones not yet
        // consumed. Each one is sent to the server again with 3 retries.
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + list.size());
            if (list.size() > 0) {
                for (Purchase purchase : list) {
                    reportData(new HashMap<String, String>() {{
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), XhString.decrypt(new byte[]{}, new byte[]{}));
                        put(XhString.decrypt(new byte[]{}, new byte[]{}), purchase.getOrderId());
                    }});
                    // The code passed is the result of the history query, not of a purchase flow.
                    notifyShipment(context, billingResult.getResponseCode(), purchase, 3);//补单
                    AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_BUDAN);//补单监听
                }
            } else {
                // With no owned purchases, nothing is waiting for delivery, so every locally
                // stored order id is dropped.
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                //清除本地存储的订单id
                XhPaySpHelper.getInstance().removeAll();
            }
        });
    }

    @Override
    public String getPayPlatform() {
        // Returns a fixed platform name; nothing in this class reads it.
        return XhString.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Every payment event goes under the single SDK_PAY_GOOGLE event name. The params map tells
     * the steps apart.
     */
    private void reportData(Map<String, String> params) {
        AliReportHelper.getInstance().eventReport(AliReportHelper.AliEventName.SDK_PAY_GOOGLE, params);
    }
}
