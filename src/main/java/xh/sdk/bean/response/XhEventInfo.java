/*
 * Pending event from the server with its name, channel code, parameter map, completion time and
 * seconds value; XhNoticeEventRequest uses the same keys.
 */
package xh.sdk.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 待上报的事件, reportChannel: 901 AppsFlyer 902 Adjust 903 Facebook 904 Firebase 其他 全部
 */
public class XhEventInfo {

    @SerializedName("event_name")
    private String eventName;

    @SerializedName("report_channel")
    private int reportChannel;

    /**
     * Gson reads JSON numbers in an Object map as Double, so 3 arrives as 3.0.
     */
    @SerializedName("params")
    private HashMap<String, Object> params;

    @SerializedName("complete_time")
    private long completeTime;

    @SerializedName("report_second")
    private int reportSecond;

    public String getEventName() {
        return eventName;
    }

    public int getReportChannel() {
        return reportChannel;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public int getReportSecond() {
        return reportSecond;
    }
}
