/*
 * Generic envelope that Gson fills from a server reply of code, message and data, with data in the
 * type bound to T.
 */
package xh.sdk.base.bean;

import com.google.gson.annotations.SerializedName;

import xh.sdk.base.tool.CommonUtils;

/**
 * 服务端返回 {code, message, data}
 */
public class XhResponseBase<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Turns the whole envelope back into JSON, data included.
     */
    public String getJsonStr() {
        return CommonUtils.sGson.toJson(this);
    }
}
