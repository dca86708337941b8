/*
 * Server event config listing names to also send to Adjust, the list shape ReportHelper.initAdjust
 * accepts.
 */
package xh.sdk.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 事件配置
 */
public class XhEventConfigInfo {

    @SerializedName("adjust_event_list")
    private List<String> adjustEventList;

    public List<String> getAdjustEventList() {
        return adjustEventList;
    }
}
