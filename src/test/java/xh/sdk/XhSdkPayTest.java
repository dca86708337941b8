/*
 * Runs the SDK's pay flow under Robolectric against a local HTTP server and the billing client,
 * checking the requests sent, the log lines and the events a Recorder hears. setUp starts the
 * server, initializes a fresh XhSdk and waits for event 1. The tests then log in, submit a role
 * and pay, and reach into the billing client by reflection to hand it purchases. Log counts are
 * filtered by the current user id.
 */
package xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.ref.Reference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xh.sdk.bean.response.XhOrderInfo;
import xh.sdk.common.base.bean.XhPayInfo;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.third.pay.XhCommonPayHelper;
import xh.sdk.tool.XhDataCacheHelper;
import xh.sdk.tool.XhPaySpHelper;

/**
 * Pay, against the server stand-in and the billing stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class XhSdkPayTest {

    private Activity mActivity;
    private TestSupport.Recorder mRecorder;
    private XhSdk mXhSdk;

    @Before
    public void setUp() {
        TestSupport.startServer();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Created before init, so its constructor has already registered it when event 1 is
        // published.
        mRecorder = new TestSupport.Recorder();
        mXhSdk = new XhSdk();
        mXhSdk.init(mActivity);
        TestSupport.await(() -> mRecorder.heard.contains(1));
        // the SDK receivers of earlier inits are only weakly held: let them go
        System.gc();
    }

    @Test
    public void payLaunchesTheStoreWhichAnswersUnpaid() {
        // The first pay has no login and the second has no submitted role; only the third, after
        // submitRole, may log a checkout for this user, which the count of one checks.
        XhDataCacheHelper.getInstance().setXhLoginInfo(null);
        mXhSdk.pay(mActivity, payInfo());
        login();
        mXhSdk.pay(mActivity, payInfo());
        TestSupport.await(() -> TestSupport.sentRequests() > 0);
        // Baseline taken after login and the first two pays; submitRole and the third pay together
        // must add exactly two POSTs.
        long sent = TestSupport.sentRequests();

        mXhSdk.submitRole(TestSupport.role(1, "1"));
        mXhSdk.pay(mActivity, payInfo());
        // The store answers unpaid, so the flow ends with a canceled_purchase report. The order id
        // stays saved under the user id plus the goods id, and no event 8 is published.
        TestSupport.await(() -> TestSupport.countLog("event=canceled_purchase") > 0);
        assertEquals(sent + 2, TestSupport.sentRequests());
        assertEquals(1, TestSupport.countLog("report appsflyer uid=" + userId() + " event=checkout"));
        assertEquals(1, TestSupport.countLog("report appsflyer uid=" + userId() + " event=canceled_purchase"));
        assertFalse(XhPaySpHelper.getInstance().getStringValue(userId() + "gem_60").isEmpty());
        assertFalse(mRecorder.heard.contains(8));
    }

    @Test
    public void aPaidPurchaseIsShippedConsumedAndReported() throws Exception {
        String orderId = orderInTheStore();
        // Calls the billing client's own purchases listener with OK and a purchase carrying the
        // saved order id, as the store would after payment.
        listener().onPurchasesUpdated(billingResult(BillingClient.BillingResponseCode.OK), List.of(purchase(orderId)));
        TestSupport.await(() -> mRecorder.heard.contains(8));
        TestSupport.await(() -> XhPaySpHelper.getInstance().getStringValue(userId() + "gem_60").isEmpty());
        // the paid order: one PURCHASE report to every channel, then the server's event on its channel (901)
        TestSupport.await(() -> TestSupport.countLog("report appsflyer uid=" + userId() + " event=purchase") == 2);
        assertEquals(1, TestSupport.countLog("report adjust uid=" + userId() + " event=purchase"));
        assertEquals(1, TestSupport.countLog("report firebase uid=" + userId() + " event=purchase"));
    }

    @Test
    public void queryHistoryShipsWhatTheStoreStillHoldsElseClearsTheSavedOrders() throws Exception {
        String orderId = orderInTheStore();
        // Stocks the billing client's owned purchases, so queryHistory finds a paid purchase the
        // app was never told about.
        List<Purchase> owned = field(billingClient(), "ownedPurchases");
        owned.add(purchase(orderId));
        XhCommonPayHelper.getInstance().queryHistory(mActivity);
        TestSupport.await(() -> mRecorder.heard.contains(8));
        TestSupport.await(owned::isEmpty);
        TestSupport.await(() -> TestSupport.countLog("report firebase", "event=purchase") == 1);

        // A saved order with nothing left in the store: the second query must clear it without
        // publishing another event 8.
        XhPaySpHelper.getInstance().putStringValue(userId() + "gem_1", "another order");
        XhCommonPayHelper.getInstance().queryHistory(mActivity);
        TestSupport.await(() -> XhPaySpHelper.getInstance().getStringValue(userId() + "gem_1").isEmpty());
        assertEquals(1, mRecorder.heard.stream().filter(event -> event.equals(8)).count());
    }

    @Test
    public void createXhPayHandsTheOrderAndThePayInfoToTheGame() {
        login();
        mXhSdk.submitRole(TestSupport.role(1, "1"));
        Object[] heard = new Object[2];
        SDKEventReceiver orderReceiver = new SDKEventReceiver() {
            // Two parameters, so only an event 10 published with exactly an order and a pay info
            // reaches this method.
            @Subscribe(event = 10)
            public void onOrder(XhOrderInfo orderInfo, XhPayInfo payInfo) {
                heard[0] = orderInfo;
                heard[1] = payInfo;
            }
        };
        XhPayInfo payInfo = payInfo();
        // With false, the test expects the order on event 10 and no checkout log line.
        mXhSdk.createXHPay(mActivity, payInfo, false);
        TestSupport.await(() -> heard[0] != null);
        assertEquals("gem_60", ((XhOrderInfo) heard[0]).getGoodsId());
        assertSame(payInfo, heard[1]);
        assertEquals(0, TestSupport.countLog("event=checkout"));
        // Keeps the receiver strongly reachable until here. The publisher holds it only weakly and
        // the local is otherwise unused, so a collection during await could drop it.
        Reference.reachabilityFence(orderReceiver);
    }

    /** Logs in, submits the role and pays, which leaves the order id kept for the store's answer. */
    private String orderInTheStore() {
        login();
        mXhSdk.submitRole(TestSupport.role(1, "1"));
        mXhSdk.pay(mActivity, payInfo());
        // Waits for the store's unpaid answer, by which point the order id has been saved.
        TestSupport.await(() -> TestSupport.countLog("event=canceled_purchase") > 0);
        return XhPaySpHelper.getInstance().getStringValue(userId() + "gem_60");
    }

    private void login() {
        int heard = mRecorder.heard.size();
        // Uses a new third-party user id on every call, taken from the nanosecond clock, and waits
        // for any new event, such as login event 4.
        mXhSdk.thirdLogin(mActivity, 1, "google-" + System.nanoTime(), "id-token", "");
        TestSupport.await(() -> mRecorder.heard.size() > heard);
    }

    private static String userId() {
        return XhDataCacheHelper.getInstance().getXhLoginInfo().getUserId();
    }

    private static XhPayInfo payInfo() {
        XhPayInfo payInfo = new XhPayInfo();
        payInfo.setGoodsId("gem_60");
        payInfo.setGoodsName("60 gems");
        payInfo.setAmount("0.99");
        payInfo.setTradeNo("game-" + System.nanoTime());
        return payInfo;
    }

    /** A purchase as the store hands it over once paid: only a test makes one. */
    private static Purchase purchase(String orderId) throws JSONException {
        // Fresh order id and token values on every call, with the saved order id placed in the
        // account field of the purchase JSON.
        String json = "{\"orderId\":\"GPA." + System.nanoTime() + "\",\"productId\":\"gem_60\","
                + "\"purchaseToken\":\"token-" + System.nanoTime() + "\",\"obfuscatedAccountId\":\"" + orderId + "\"}";
        return new Purchase(json, "signature");
    }

    private static BillingResult billingResult(int code) throws Exception {
        Constructor<BillingResult> constructor = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(code, "");
    }

    private static BillingClient billingClient() throws Exception {
        // mCommonPay is declared on the superclass of XhCommonPayHelper, so it is looked up there;
        // its billingClient field is then read from the channel object it holds.
        Field commonPay = XhCommonPayHelper.class.getSuperclass().getDeclaredField("mCommonPay");
        commonPay.setAccessible(true);
        return field(commonPay.get(XhCommonPayHelper.getInstance()), "billingClient");
    }

    private static PurchasesUpdatedListener listener() throws Exception {
        return field(billingClient(), "listener");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses. The
        // unchecked cast fails at the caller's assignment if the type differs.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
