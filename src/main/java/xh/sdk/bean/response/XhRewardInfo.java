/*
 * Ad reward reply carrying pending events in the XhEventInfo shape; null when the key is absent.
 */
package xh.sdk.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告奖励结果
 */
public class XhRewardInfo {

    @SerializedName("event_list")
    private List<XhEventInfo> eventList;

    public List<XhEventInfo> getEventList() {
        return eventList;
    }
}
