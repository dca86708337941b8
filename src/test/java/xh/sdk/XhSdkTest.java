/*
 * Drives XhSdk the way a game would from its Activity and checks what comes back: events on a
 * TestSupport.Recorder, log lines, and values in the XhDataCacheHelper, SpHelper and
 * DevicesCacheHelper singletons. Those singletons keep their values from test to test, so a test
 * that changes one puts it back. Network calls first start the TestSupport server, then poll with
 * TestSupport.await because answers arrive later. Event 1 on the recorder is taken as the sign
 * that init has answered, and calls that need init wait for it.
 */
package xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.DevicesCacheHelper;
import xh.sdk.base.tool.LanguageHelper;
import xh.sdk.base.tool.SpHelper;
import xh.sdk.bean.response.XhGameInfo;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.common.base.bean.XhRoleInfo;
import xh.sdk.common.base.bean.XhUserInfo;
import xh.sdk.constanst.XhString;
import xh.sdk.third.XhWhatsHelper;
import xh.sdk.tool.XhDataCacheHelper;

/**
 * The game's calls of XhSdk, as a game makes them from its Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class XhSdkTest {

    private Activity mActivity;
    /**
     * A new one for each test; the tests read its heard list as event numbers and, after a login,
     * as the XhUserInfo at that position.
     */
    private TestSupport.Recorder mRecorder;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mRecorder = new TestSupport.Recorder();
        // The login cache is a singleton that outlives a single test, so each test starts here
        // with no login.
        XhDataCacheHelper.getInstance().setXhLoginInfo(null);
        // the receivers of earlier tests are only weakly held: let them go
        System.gc();
    }

    @Test
    public void showBindEmailTellsWhetherTheLoginHasAnEmail() {
        XhSdk xhSdk = new XhSdk();
        xhSdk.showBindEmail(mActivity, false);
        assertTrue(mRecorder.heard.isEmpty());

        String login = "{\"user_id\":\"7\",\"token\":\"t7\",\"account\":\"guest7\",\"out\":{\"user_id\":\"7\",\"token\":\"t7\"}}";
        XhDataCacheHelper.getInstance().setXhLoginInfo(CommonUtils.sGson.fromJson(login, XhLoginInfo.class));
        xhSdk.showBindEmail(mActivity, false);

        XhLoginInfo withEmail = CommonUtils.sGson.fromJson(login.replace("{\"user_id\"", "{\"email\":\"a@b.c\",\"user_id\""), XhLoginInfo.class);
        XhDataCacheHelper.getInstance().setXhLoginInfo(withEmail);
        xhSdk.showBindEmail(mActivity, true);
        // With no login nothing came; the login without an email, asked with false, gave 32; the
        // one with an email, asked with true, gave 31.
        assertEquals(List.of(32, 31), mRecorder.heard);
    }

    @Test
    public void initFetchesTheGameInfoLanguageAndActivation() {
        TestSupport.startServer();
        // Resets the flag kept under the key XhString.decrypt returns, so init has to turn it true
        // again before the later await passes.
        SpHelper.getInstance().putBooleanValue(XhString.decrypt(new byte[]{}, new byte[]{}), false);
        XhWhatsHelper.getInstance().clearCache(mActivity);
        new XhSdk().init(mActivity);
        TestSupport.await(() -> mRecorder.heard.contains(1));
        // the advertising id comes a little after init: the install waits for it
        TestSupport.idle();
        assertEquals(0, TestSupport.countLog("event=installs"));
        DevicesCacheHelper.getInstance().oaId = "oaid-1";
        XhGameInfo gameInfo = XhDataCacheHelper.getInstance().getXhGameInfo();
        assertTrue(gameInfo.getSnsList().contains(6));
        // checkCacheFile stays true while the stored pack is missing or of another version, so
        // this waits until the pack for the game's langVersion is stored.
        TestSupport.await(() -> !LanguageHelper.getInstance().checkCacheFile(mActivity, gameInfo.getLangVersion()));
        assertEquals("Log in", LanguageHelper.getInstance().getString("xh_login"));
        TestSupport.await(() -> TestSupport.countLog("dial_code") > 0);
        TestSupport.await(() -> SpHelper.getInstance().getBooleanValue(XhString.decrypt(new byte[]{}, new byte[]{})));
        assertEquals(3, TestSupport.countLog("event=installs"));
        assertTrue(TestSupport.countLog("onBillingSetupFinished") > 0);

        // Of these two reports only one is expected to write a report adjust line.
        ReportHelper.getInstance().report(mActivity, ReportHelper.EventName.LOGIN);
        ReportHelper.getInstance().report(mActivity, ReportHelper.EventName.CHECKOUT);
        assertEquals(1, TestSupport.countLog("report adjust"));

        // A second init adds one more event but no install lines, so installs go out once.
        new XhSdk().init(mActivity);
        TestSupport.await(() -> mRecorder.heard.size() == 2);
        assertEquals(3, TestSupport.countLog("event=installs"));
        // The helper is shared with later tests, which expect no advertising id.
        DevicesCacheHelper.getInstance().oaId = "";
    }

    @Test
    public void loginBeforeInitRunsInitAndLoginAgain() {
        TestSupport.startServer();
        new XhSdk().login(mActivity);
        TestSupport.await(() -> mRecorder.heard.contains(1));
        // login is logged twice: this call, and its run again after the init it started.
        assertEquals(2, TestSupport.countLog("xh.sdk.XhSdk.login"));
    }

    @Test
    public void thirdLoginLogsInTheServersUserAndLogoutForgetsIt() {
        TestSupport.startServer();
        XhSdk xhSdk = new XhSdk();
        // Before init, even after idle lets any posted work run, nothing is heard and no login is
        // cached.
        xhSdk.thirdLogin(mActivity, 1, "google-1", "id-token", "");
        TestSupport.idle();
        assertTrue(mRecorder.heard.isEmpty());
        assertNull(XhDataCacheHelper.getInstance().getXhLoginInfo());

        xhSdk.init(mActivity);
        TestSupport.await(() -> mRecorder.heard.contains(1));
        xhSdk.thirdLogin(mActivity, 1, "google-1", "id-token", "");
        TestSupport.await(() -> mRecorder.heard.size() == 2);
        XhUserInfo userInfo = (XhUserInfo) mRecorder.heard.get(1);
        assertEquals(userInfo.getUserId(), XhDataCacheHelper.getInstance().getXhLoginInfo().getUserId());
        assertTrue(SpHelper.getInstance().readUserInfo().contains(userInfo.getToken()));

        xhSdk.thirdLogin(mActivity, 1, "google-1", "id-token", "");
        TestSupport.await(() -> mRecorder.heard.size() == 3);
        assertEquals(userInfo.getUserId(), ((XhUserInfo) mRecorder.heard.get(2)).getUserId());

        // logout takes effect at once: the checks below do not wait.
        xhSdk.logout(mActivity);
        assertNull(XhDataCacheHelper.getInstance().getXhLoginInfo());
        assertEquals("null", SpHelper.getInstance().readUserInfo());
    }

    @Test
    public void submitRoleCreatesAndLevelsUpTheRoleOfTheLogin() {
        TestSupport.startServer();
        XhSdk xhSdk = new XhSdk();
        xhSdk.init(mActivity);
        TestSupport.await(() -> mRecorder.heard.contains(1));
        xhSdk.submitRole(TestSupport.role(1, "1"));

        // System.nanoTime gives an id not used before, so this login is not an earlier test's
        // user.
        xhSdk.thirdLogin(mActivity, 2, "facebook-" + System.nanoTime(), "fb-token", "");
        TestSupport.await(() -> mRecorder.heard.size() == 2);
        XhRoleInfo invalid = TestSupport.role(1, "1");
        invalid.setRoleId("");
        xhSdk.submitRole(invalid);
        // both were turned back before any request: no login, then an invalid role
        assertEquals(2, TestSupport.countLog("XhRoleInfo@"));
        TestSupport.idle();
        long sent = TestSupport.sentRequests();
        xhSdk.submitRole(TestSupport.role(1, "1"));
        xhSdk.submitRole(TestSupport.role(1, "1"));
        TestSupport.await(() -> TestSupport.countLog("role already created") == 1);
        xhSdk.submitRole(TestSupport.role(2, "5"));
        TestSupport.idle();
        assertEquals(1, TestSupport.countLog("role already created"));
        // The three submits added exactly three requests in all, and none ended in a toast.
        assertEquals(sent + 3, TestSupport.sentRequests());
        assertNull(ShadowToast.getLatestToast());
    }
}
