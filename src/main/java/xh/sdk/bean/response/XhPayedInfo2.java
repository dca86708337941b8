/*
 * Server reply listing paid orders and pending events; a list whose key is absent stays null,
 * since Gson leaves unmatched fields at their defaults.
 */
package xh.sdk.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xh.sdk.common.base.bean.XhPayedInfo;

/**
 * 已支付的订单和待上报的事件
 */
public class XhPayedInfo2 {

    @SerializedName("order_list")
    private List<XhPayedInfo> orderList;

    @SerializedName("event_list")
    private List<XhEventInfo> eventList;

    public List<XhPayedInfo> getOrderList() {
        return orderList;
    }

    public List<XhEventInfo> getEventList() {
        return eventList;
    }
}
