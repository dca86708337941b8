/*
 * Request body sent as JSON with the common channel and device id. It carries back an event's
 * name, channel code, completion time, seconds value and params, using the same keys as
 * XhEventInfo.
 */
package xh.sdk.bean.request;

import com.google.gson.annotations.SerializedName;

import xh.sdk.base.bean.XhRequestBase;

/**
 * 事件上报完成的通知
 */
public class XhNoticeEventRequest extends XhRequestBase {

    @SerializedName("event_name")
    private String eventName;

    @SerializedName("report_channel")
    private int reportChannel;

    @SerializedName("complete_time")
    private long completeTime;

    /**
     * Params are a string here, unlike the map in XhEventInfo, so a map has to be turned into text
     * by the caller first.
     */
    @SerializedName("params")
    private String params;

    @SerializedName("report_second")
    private int reportSecond;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setReportChannel(int reportChannel) {
        this.reportChannel = reportChannel;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setReportSecond(int reportSecond) {
        this.reportSecond = reportSecond;
    }
}
