/*
 * Created order reply pairing a goods id with an order id.
 */
package xh.sdk.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * 订单
 */
public class XhOrderInfo {

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("order_id")
    private String orderId;

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }
}
