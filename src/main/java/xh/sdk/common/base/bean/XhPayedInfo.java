/*
 * Read-only record of a paid order as Gson fills it from JSON. The five string fields are bound to
 * snake_case keys and exposed only through getters, so their values come from deserialization
 * alone.
 */
package xh.sdk.common.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 已支付的订单
 */
public class XhPayedInfo {

    @SerializedName("game_trade_no")
    private String gameTradeNo;

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    /**
     * Kept as text, so the amount arrives as written in the JSON, with no number parsing or
     * rounding here.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("trade_no")
    private String tradeNo;

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getAmount() {
        return amount;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
