/*
 * Ad reward request body: user and role context plus details of the ad shown, such as unit,
 * creative, network, placement, revenue and its precision, and waterfall, sent with the common
 * fields. Unset strings are left out, but the int fields ad_master_type and amount are always
 * sent, as 0 when never set.
 */
package xh.sdk.bean.request;

import com.google.gson.annotations.SerializedName;

import xh.sdk.base.bean.XhRequestBase;

/**
 * 广告奖励请求
 */
public class XhRewardRequest extends XhRequestBase {

    /**
     * An int, so an unset value goes out as 0 rather than being left out.
     */
    @SerializedName("ad_master_type")
    private int adMasterType;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    @SerializedName("role_level")
    private String roleLevel;

    /**
     * An int here, unlike the string amount in the pay request.
     */
    @SerializedName("amount")
    private int amount;

    /**
     * Revenue is text, so the number format is the caller's.
     */
    @SerializedName("revenue")
    private String revenue;

    @SerializedName("ad_unit_identifier")
    private String adUnitIdentifier;

    @SerializedName("creative_identifier")
    private String creativeIdentifier;

    @SerializedName("network_name")
    private String networkName;

    /**
     * network_placement and placement are separate keys, each filled from its own setter.
     */
    @SerializedName("network_placement")
    private String networkPlacement;

    @SerializedName("revenue_precision")
    private String revenuePrecision;

    @SerializedName("placement")
    private String placement;

    /**
     * A single string, so any structure has to be flattened by the caller.
     */
    @SerializedName("waterfall")
    private String waterfall;

    public void setAdMasterType(int adMasterType) {
        this.adMasterType = adMasterType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public void setAdUnitIdentifier(String adUnitIdentifier) {
        this.adUnitIdentifier = adUnitIdentifier;
    }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkPlacement(String networkPlacement) {
        this.networkPlacement = networkPlacement;
    }

    public void setRevenuePrecision(String revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setWaterfall(String waterfall) {
        this.waterfall = waterfall;
    }
}
