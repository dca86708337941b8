/*
 * Order-creation request body. Setters fill the item, trade number, user token, and role and
 * server details, which are then written as JSON with the inherited channel and device id. Unset
 * fields are left out, since the shared Gson skips null values by default.
 */
package xh.sdk.bean.request;

import com.google.gson.annotations.SerializedName;

import xh.sdk.base.bean.XhRequestBase;

/**
 * 创建订单请求
 */
public class XhPayRequest extends XhRequestBase {

    @SerializedName("pay_platform")
    private String payPlatform;

    /**
     * Amount is text, so its format is whatever the caller passes, matching the String amount in
     * XhPayInfo.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    /**
     * amount, goods_id, goods_name and trade_no use the same keys as XhPayInfo, so those values
     * can be copied across one to one.
     */
    @SerializedName("trade_no")
    private String tradeNo;

    @SerializedName("user_id")
    private String userId;

    /**
     * The token sits in the body beside user_id, so toString prints it along with everything else.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    /**
     * Level is a string, so 10 travels as "10".
     */
    @SerializedName("role_level")
    private String roleLevel;

    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
