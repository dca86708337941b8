package xh.sdk.tool;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xh.sdk.TestSupport;

/**
 * The server's events, kept per user until each is reported on its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class XhReportSpHelperTest {

    @Test
    public void unreportedEventsOfAUserAreReportedAfterANewStart() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // what a start that ended before the delay left behind
        XhReportSpHelper before = newStart();
        before.putStringValue("user-1",
                "{\"1\":{\"event_name\":\"level_up\",\"report_channel\":902,\"params\":{\"level\":\"5\"},\"report_second\":1},"
                        + "\"2\":{\"event_name\":\"tutorial\",\"report_channel\":0,\"report_second\":1}}");
        before.putStringValue("user-2",
                "{\"3\":{\"event_name\":\"other_user\",\"report_channel\":901,\"report_second\":1}}");

        XhReportSpHelper after = newStart();
        after.startReport(context, "user-1", null);
        // called again before the delay: the waiting events are not scheduled twice
        after.startReport(context, "user-1", null);
        TestSupport.await(() -> after.getStringValue("user-1").equals("{}"));
        TestSupport.idle();
        assertEquals(1, TestSupport.countLog("event=level_up"));
        assertEquals(1, TestSupport.countLog("report adjust", "event=level_up"));
        assertEquals(3, TestSupport.countLog("event=tutorial"));
        assertEquals(0, TestSupport.countLog("event=other_user"));
    }

    /** The helper as a new start of the app makes it: nothing in memory yet. */
    private static XhReportSpHelper newStart() throws Exception {
        Constructor<XhReportSpHelper> constructor = XhReportSpHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
