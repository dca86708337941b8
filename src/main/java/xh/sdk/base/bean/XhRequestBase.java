/*
 * Base for request bodies that write themselves as JSON. Each subclass adds its own Gson-annotated
 * fields. The body sent through OkHttp is the Gson JSON of the whole object, including the channel
 * and device id captured when it is constructed.
 */
package xh.sdk.base.bean;

import android.provider.Settings;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.DevicesCacheHelper;
import xh.sdk.common.base.AppGlobals;

/**
 * 公共请求参数, 请求体为自身的json
 */
public class XhRequestBase extends RequestBody {

    @SerializedName("channel")
    private final String channel;

    @SerializedName("device_id")
    private final String deviceId;

    public XhRequestBase() {
        channel = DevicesCacheHelper.getInstance().channel;
        // Needs AppGlobals to return an Application; if it returns null, the constructor throws a
        // NullPointerException.
        deviceId = Settings.Secure.getString(AppGlobals.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // writeTo uses toString, so the bytes sent are exactly the JSON that toString shows,
        // written as UTF-8 to match the content type.
        sink.writeUtf8(toString());
    }

    @Override
    public String toString() {
        return CommonUtils.sGson.toJson(this);
    }
}
