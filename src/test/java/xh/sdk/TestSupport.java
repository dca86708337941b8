package xh.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import xh.sdk.base.tool.SpHelper;
import xh.sdk.common.base.AppGlobals;
import xh.sdk.common.base.bean.XhRoleInfo;
import xh.sdk.common.base.even.SDKEventReceiver;
import xh.sdk.common.base.even.Subscribe;
import xh.sdk.common.base.tool.XhCommonTool;
import xh.sdk.constanst.XhString;
import xh.sdk.server.XhServerStandIn;

/**
 * Shared by the tests: the server stand-in on the port of the xh_base_url setting, waiting for answers, the log.
 */
public final class TestSupport {

    private static XhServerStandIn sServer;

    private TestSupport() {
    }

    public static synchronized void startServer() {
        if (sServer == null) {
            int port = Uri.parse(XhCommonTool.getMateValue(AppGlobals.getApplication(), "xh_base_url")).getPort();
            sServer = XhServerStandIn.start(port);
        }
        // an activated install: the activation, which waits for the advertising id, is the init test's own
        SpHelper.getInstance().putBooleanValue(XhString.decrypt(new byte[]{}, new byte[]{}), true);
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Runs the main looper for a while, for answers that are not awaited. */
    public static void idle() {
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A game's role: dataType 1 creates it, 2 levels it up. */
    public static XhRoleInfo role(int dataType, String level) {
        XhRoleInfo roleInfo = new XhRoleInfo();
        roleInfo.setServerId("s1");
        roleInfo.setServerName("Server 1");
        roleInfo.setRoleId("r1");
        roleInfo.setRoleName("Hero");
        roleInfo.setRoleLevel(level);
        roleInfo.setRoleCreateTime("1700000000");
        roleInfo.setDataType(dataType);
        return roleInfo;
    }

    /** The SDK's log lines so far. */
    public static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XhSdk")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The SDK's log lines that hold every one of the parts. */
    public static long countLog(String... parts) {
        return sdkLog().stream().filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
    }

    /** Requests sent so far: XhCommonInterceptor logs three lines for each POST. */
    public static long sentRequests() {
        return countLog("xh.sdk.http.XhCommonInterceptor.intercept") / 3;
    }

    /** A game's receiver that records the events it hears (1, 4, 8, 13, 25-32). */
    public static class Recorder extends SDKEventReceiver {
        public final List<Object> heard = new ArrayList<>();

        @Subscribe(event = 1)
        public void onInit() {
            heard.add(1);
        }

        @Subscribe(event = 4)
        public void onLogin(xh.sdk.common.base.bean.XhUserInfo userInfo) {
            heard.add(userInfo);
        }

        @Subscribe(event = 8)
        public void onPaid() {
            heard.add(8);
        }

        @Subscribe(event = 31)
        public void onEmailBound() {
            heard.add(31);
        }

        @Subscribe(event = 32)
        public void onEmailNotBound() {
            heard.add(32);
        }
    }
}
