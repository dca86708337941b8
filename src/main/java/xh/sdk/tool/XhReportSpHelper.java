/*
 * Keeps analytics events that are waiting to be reported, stored per user key in private
 * SharedPreferences as one JSON map, and sends each one on a thread pool after a delay.
 * startReport loads the stored map when the user changes, merges new events, saves them and
 * schedules every key not already scheduled. When a delayed task runs, it reports its event
 * through the channel picked by its code, then removes it and saves again under the instance lock.
 * Events still stored after a process restart are scheduled again by the next startReport call.
 * The class also offers plain string, boolean and long preference accessors.
 */
package xh.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.report.ReportHelper;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.ThreadManager;
import xh.sdk.bean.request.XhNoticeEventRequest;
import xh.sdk.bean.response.XhEventInfo;
import xh.sdk.common.base.AppGlobals;
import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;

public class XhReportSpHelper {

    private static final String BART_GAME_SP = XhString.decrypt(new byte[]{}, new byte[]{});
    /**
     * Created once in the constructor; holds one JSON entry per user key, plus any values written
     * through the public accessors.
     */
    private final SharedPreferences mSharedPreferences;
    /**
     * Pending events for mUserKey, keyed by the decimal string of each event's hashCode; null
     * until the first startReport call.
     */
    private Map<String, XhEventInfo> mEventMap;
    private String mUserKey;
    // 已排期未上报的事件
    private final Set<String> mScheduledKeys = new HashSet<>();

    /**
     * Holder idiom: the JVM creates the single instance when InnerHolder is first used, so no
     * explicit locking is needed.
     */
    public static XhReportSpHelper getInstance() {
        return XhReportSpHelper.InnerHolder.sInstance;
    }


    /**
     * Synchronized on the instance, as the delayed tasks are when they remove entries, so merging
     * and scheduling never interleave with removals; a null list only reschedules what is already
     * stored.
     */
    public synchronized void startReport(Context context, String userKey, List<XhEventInfo> list) {
        XhLogger.invoke();
        // 老的上报
        if (mEventMap == null || !TextUtils.equals(userKey, mUserKey)) {
            // Dropping this reference does not affect tasks already scheduled, because each task
            // keeps its own reference to the map it came from.
            mEventMap = null;
            mUserKey = userKey;
            String reportData = getReportData(userKey);
            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + reportData);
            try {
                // A missing or empty entry and a JSON parse failure both end with an empty HashMap
                // below.
                if (!TextUtils.isEmpty(reportData)) {
                    Type type = new TypeToken<Map<String, XhEventInfo>>() {
                    }.getType();
                    mEventMap = CommonUtils.sGson.fromJson(reportData, type);
                }
            } catch (Exception e) {
                XhLogger.e(XhString.decrypt(new byte[]{}, new byte[]{}));
            }
            if (mEventMap == null) {
                mEventMap = new HashMap<>();
            }
        }
        // 新的上报写入map
        if (list != null) {
            for (XhEventInfo newEventInfo : list) {
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + newEventInfo.getEventName());
                // An event whose hashCode matches a stored key replaces that entry, so equal
                // events collapse into one pending report.
                mEventMap.put(newEventInfo.hashCode() + "", newEventInfo);
            }
            // Saved before scheduling so that pending events survive process death.
            saveReport(userKey, mEventMap);
        }
        // Captured locally so each task removes from, and saves under, the map and userKey it was
        // scheduled with, even if the user changes before it runs.
        Map<String, XhEventInfo> eventMap = mEventMap;
        for (String itemKey : new ArrayList<>(eventMap.keySet())) {
            // add returns false for a key that is already scheduled, so repeated calls never queue
            // an event twice; the key leaves the set only when its task finishes.
            if (!mScheduledKeys.add(itemKey)) {
                continue;
            }
            XhEventInfo eventInfo = eventMap.get(itemKey);
            // Runs after getReportSecond seconds, for example 30 seconds for a value of 30.
            ThreadManager.getInstance().executeTask(() -> {
                int reportChannel = eventInfo.getReportChannel();
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + itemKey);
                XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + eventInfo.getReportChannel());
                HashMap<String, Object> params = eventInfo.getParams();
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put(ReportHelper.EVENT_NAME, eventInfo.getEventName());
                // Codes 901 to 904 each go to their own ReportHelper method; any other code uses
                // the generic report.
                switch (reportChannel) {
                    case 901:
                        ReportHelper.getInstance().reportAppsflyer(context, params);
                        break;
                    case 902:
                        ReportHelper.getInstance().reportAdjust(context, params);
                        break;
                    case 903:
                        ReportHelper.getInstance().reportFacebook(context, params);
                        break;
                    case 904:
                        ReportHelper.getInstance().reportFirebase(context, params);
                        break;
                    default:
                        ReportHelper.getInstance().report(context, params);
                        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                        break;
                }
                // Persists only the events still pending: with 3 stored, 2 remain saved after this
                // one is sent.
                synchronized (XhReportSpHelper.this) {
                    eventMap.remove(itemKey);
                    mScheduledKeys.remove(itemKey);
                    saveReport(userKey, eventMap);
                }
                // 发送通知到自己的服务器
                if (XhLogger.isDebug()) {
                    // The notice is enqueued asynchronously; its callback only logs, and null
                    // params are sent as an empty string.
                    XhNoticeEventRequest xhNoticeEventRequest = new XhNoticeEventRequest();
                    xhNoticeEventRequest.setEventName(eventInfo.getEventName());
                    xhNoticeEventRequest.setReportChannel(eventInfo.getReportChannel());
                    xhNoticeEventRequest.setCompleteTime(eventInfo.getCompleteTime());
                    HashMap<String, Object> eventParams = eventInfo.getParams();
                    String paramsJson = eventParams != null ? CommonUtils.sGson.toJson(eventParams) : "";
                    xhNoticeEventRequest.setParams(paramsJson);
                    xhNoticeEventRequest.setReportSecond(eventInfo.getReportSecond());
                    XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                    XhRetrofitHelper.getInstance().service().sendNotice(xhNoticeEventRequest).enqueue(new XhResponseBaseCallBack<JsonObject>() {
                        @Override
                        protected void processData(JsonObject data) {
                            XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}));
                        }
                    });
                }
            }, eventInfo.getReportSecond(), TimeUnit.SECONDS);
        }
    }

    /**
     * Overwrites the user's whole entry with the full map; apply() writes to disk asynchronously.
     */
    private void saveReport(String userKey, Map<String, XhEventInfo> eventMap) {
        XhLogger.invoke();
        String map2Json = CommonUtils.sGson.toJson(eventMap);
        XhLogger.d(XhString.decrypt(new byte[]{}, new byte[]{}) + map2Json);
        putReportUserKey(userKey, map2Json);
    }

    private String getReportData(String userKey) {
        return getStringValue(userKey);
    }

    private void putReportUserKey(String userKey, String data) {
        putStringValue(userKey, data);
    }


    public void putStringValue(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * A missing key yields ""; a stored value equal to the XhString.decrypt constant is also
     * reported as "".
     */
    public String getStringValue(String key) {
        String value = mSharedPreferences.getString(key, "");
        if (!XhString.decrypt(new byte[]{}, new byte[]{}).equals(value)) {
            return value;
        }
        return "";
    }

    public void putBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    private void putLongValue(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    private long getLongValue(String key) {
        return mSharedPreferences.getLong(key, 0);
    }


    private XhReportSpHelper() {
        // Opens the preferences file in MODE_PRIVATE, so it is readable only by this app.
        mSharedPreferences = AppGlobals.getApplication().getSharedPreferences(XhString.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }

    private static class InnerHolder {
        private static final XhReportSpHelper sInstance = new XhReportSpHelper();

    }
}
