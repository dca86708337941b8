package xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xh.sdk.base.tool.CommonUtils;
import xh.sdk.bean.response.XhLoginInfo;
import xh.sdk.tool.XhDataCacheHelper;

/**
 * The game's calls of XhSdk, as a game makes them from its Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class XhSdkTest {

    private Activity mActivity;
    private TestSupport.Recorder mRecorder;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mRecorder = new TestSupport.Recorder();
        XhDataCacheHelper.getInstance().setXhLoginInfo(null);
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
        assertEquals(List.of(32, 31), mRecorder.heard);
    }
}
