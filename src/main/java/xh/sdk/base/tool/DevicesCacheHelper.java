/*
 * Lazily created singleton holding the channel read once from manifest meta-data, a flag and an ad
 * id field, and giving the current time in whole seconds.
 */
package xh.sdk.base.tool;

import xh.sdk.common.base.AppGlobals;
import xh.sdk.common.base.tool.XhCommonTool;

/**
 * 设备与渠道信息
 */
public class DevicesCacheHelper {

    /**
     * 渠道, manifest meta-data xh_channel
     */
    public String channel;

    /**
     * 是否使用SDK自己的登录和支付
     */
    public boolean isUseXhSdk = true;

    /**
     * 广告id, 其服务不在此处, 保持为空
     */
    public String oaId = "";

    private DevicesCacheHelper() {
        // Read once when the singleton is created and not refreshed afterward.
        channel = XhCommonTool.getMateValue(AppGlobals.getApplication(), "xh_channel");
    }

    public static DevicesCacheHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public int getCurrentTime() {
        // Integer division drops the milliseconds, so 5,999 ms gives 5.
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static class InnerHolder {
        private static final DevicesCacheHelper sInstance = new DevicesCacheHelper();
    }
}
