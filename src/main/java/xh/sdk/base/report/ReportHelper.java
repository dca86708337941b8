/*
 * Sends each event to four channel methods, each of which logs the channel, the current uid, the
 * event name and its params. Adjust gets an event only when its event_name value is in the list
 * set by initAdjust. Typed events go through report with an EventName, which copies the caller's
 * map and adds the lowercase name before the map-based report runs. setUid should come before
 * reporting; until then the uid logs as empty.
 */
package xh.sdk.base.report;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import xh.sdk.common.base.XhLogger;

/**
 * 数据上报: AppsFlyer, Adjust, Facebook, Firebase.
 * Those analytics services are outside services that can't be had here: each channel ends in one log line
 * with the channel, the uid, the event and its params.
 */
public class ReportHelper {

    /**
     * 参数中事件名的key
     */
    public static final String EVENT_NAME = "event_name";

    public enum EventName {
        INSTALLS, SDK_ACT, REGISTRATION, LOGIN, PURCHASE, CANCELED_PURCHASE, CHECKOUT, COMPLETED_AD, GOT_ADREWARDS
    }

    /**
     * Compared as strings against event_name; empty until initAdjust runs, so before that no event
     * reaches Adjust.
     */
    private final List<String> mAdjustEventList = new ArrayList<>();
    private String mUid = "";

    private ReportHelper() {
    }

    public static ReportHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public void init(Activity activity) {
        XhLogger.d("report init " + activity.getPackageName());
    }

    /**
     * @param adjustEventList 同时上报Adjust的事件
     */
    public void initAdjust(Activity activity, List<String> adjustEventList) {
        // Replaces rather than appends, so a second call drops the earlier list; null leaves it
        // empty.
        mAdjustEventList.clear();
        if (adjustEventList != null) {
            mAdjustEventList.addAll(adjustEventList);
        }
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void report(Context context, EventName eventName) {
        report(context, eventName, new HashMap<>());
    }

    public void report(Context context, EventName eventName, Map<String, Object> params) {
        // Copying leaves the caller's map unchanged; the name put next overrides any event_name
        // already there. Locale.ROOT keeps the lowercasing independent of the device locale, e.g.
        // PURCHASE becomes purchase.
        Map<String, Object> eventParams = new HashMap<>(params);
        eventParams.put(EVENT_NAME, eventName.name().toLowerCase(Locale.ROOT));
        report(context, eventParams);
    }

    /**
     * 上报到所有渠道, Adjust只上报配置的事件
     */
    public void report(Context context, Map<String, Object> params) {
        reportAppsflyer(context, params);
        // String.valueOf turns a missing event name into the text null, which matches only if the
        // list holds that text.
        if (mAdjustEventList.contains(String.valueOf(params.get(EVENT_NAME)))) {
            reportAdjust(context, params);
        }
        reportFacebook(context, params);
        reportFirebase(context, params);
    }

    public void reportAppsflyer(Context context, Map<String, Object> params) {
        log("appsflyer", params);
    }

    public void reportAdjust(Context context, Map<String, Object> params) {
        log("adjust", params);
    }

    public void reportFacebook(Context context, Map<String, Object> params) {
        log("facebook", params);
    }

    public void reportFirebase(Context context, Map<String, Object> params) {
        log("firebase", params);
    }

    private void log(String channel, Map<String, Object> params) {
        // The params printed include event_name again, since it is one of the map's entries.
        XhLogger.d("report " + channel + " uid=" + mUid + " event=" + params.get(EVENT_NAME) + " params=" + params);
    }

    private static class InnerHolder {
        private static final ReportHelper sInstance = new ReportHelper();
    }
}
