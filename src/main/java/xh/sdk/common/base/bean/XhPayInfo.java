/*
 * Payment details supplied by the game, with amount, goods id and name, and trade number all as
 * strings. Each has a getter and setter, and Gson maps them to the same keys the pay request uses.
 */
package xh.sdk.common.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏传入的支付信息
 */
public class XhPayInfo {

    /**
     * Text, so the amount keeps the caller's format, e.g. 0.99 stays "0.99".
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("trade_no")
    private String tradeNo;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
