/*
 * Adds a shared set of public parameters, a timestamp, a random nonce and a signature to outgoing
 * OkHttp requests, and in debug mode rewrites each request as a GET that carries its parameters in
 * the URL query. The constructor turns a fresh XhRequestBase into a string map once. intercept
 * then chooses a path from the body: a form body whose media type matches the decoded type and
 * subtype is rebuilt with the merged parameters, and a body of zero length is replaced by a form
 * body holding only the added parameters. addParameters is synchronized because it may write into
 * mPublicParams, which every request on this interceptor shares. The debug rewrite runs after the
 * body rewrite, so the rebuilt fields are the ones that end up in the query.
 */
package xh.sdk.http;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import xh.sdk.base.bean.XhRequestBase;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.base.tool.DevicesCacheHelper;
import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;

/**
 * 功能描述:
 * 公共参数拦截器
 */
public class XhCommonInterceptor implements Interceptor {

    /**
     * Public parameters shared by every request on this interceptor; filled once from
     * XhRequestBase, after which only the decoded key refilled from DevicesCacheHelper's oaId is
     * ever written.
     */
    private final Map<String, String> mPublicParams;

    public XhCommonInterceptor() {
        // Serialising the bean to JSON and parsing it back as Map<String, String> turns its
        // serialised fields into name/value strings without per-field code here.
        mPublicParams = CommonUtils.sGson.fromJson(CommonUtils.sGson.toJson (new XhRequestBase()),
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    /**
     * @param chain 拦截器链
     * @return Response
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        XhLogger.invoke ();
        Request request = chain.request();
        //1.处理当前请求
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            XhLogger.invoke ();
            final MediaType mediaType = requestBody.contentType();
            // Only a form body whose type and subtype both equal the decoded constants is merged;
            // a body of that media type that is not a FormBody, or a non-empty body of another
            // type, passes through unchanged.
            if (mediaType != null && mediaType.type().equals(XhString.decrypt(new byte[]{}, new byte[]{}))
                    && mediaType.subtype().equals(XhString.decrypt(new byte[]{}, new byte[]{}))) {
                // 表单提交 添加公共参数
                XhLogger.invoke ();
                if (requestBody instanceof FormBody) {
                    XhLogger.invoke ();
                    // Existing form fields are copied first, so the putAll in addParameters
                    // overwrites any caller field that shares a name with a public parameter.
                    Map<String, String> formParamsMap = getParamsMap((FormBody) requestBody);
                    addParameters(formParamsMap);
                    final FormBody.Builder bodyBuilder = new FormBody.Builder();
                    for (String key : formParamsMap.keySet()) {
                        final String value = formParamsMap.get(key);
                        // Null or empty values are dropped here, after genSign has already run on
                        // the map that still held them, so the sent fields can differ from the
                        // signed ones.
                        if (!TextUtils.isEmpty(value)) {
                            bodyBuilder.add(key, value);
                        }
                    }
                    final FormBody newFormBody = bodyBuilder.build();
                    // Keeps the original HTTP method; only the body is replaced.
                    request = request.newBuilder().method(request.method(), newFormBody).build();
                }
            } else if (requestBody.contentLength() == 0) {
                // 空请求体 添加公共参数
                Map<String, String> emptyMap = new HashMap<>();
                // Taken only when contentLength is exactly 0; an unknown length of -1 skips this
                // branch and the body is sent as is.
                addParameters(emptyMap);
                final FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (String key : emptyMap.keySet()) {
                    final String value = emptyMap.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        bodyBuilder.add(key, value);
                    }
                }
                final FormBody newFormBody = bodyBuilder.build();
                request = request.newBuilder().method(request.method(), newFormBody).build();
            }
        }

        // 2.debug模式下将请求参数转为url参数
        if (XhLogger.isDebug()
                && !XhString.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(request.method())) {
            XhLogger.invoke ();
            // Applies when debug logging is on and the method differs, ignoring case, from the
            // decoded method name; the rewritten request carries the body fields, signature
            // included, in the query instead of a body.
            request = translateGetRequest(request, request.body());
        }

        XhLogger.invoke ();
        // Request objects are immutable, so every change above rebuilds the request, and the
        // latest one is handed on here.
        return chain.proceed(request);
    }

    private Map<String, String> getParamsMap(FormBody formBody) {
        final Map<String, String> formParamsMap = new HashMap<>();
        if (formBody != null) {
            for (int i = 0; i < formBody.size(); i++) {
                // A name that repeats in the form body keeps only its last value, so repeated
                // fields collapse into one entry.
                formParamsMap.put(formBody.name(i), formBody.value(i));
            }
        }
        return formParamsMap;
    }

    private synchronized void addParameters(final Map<String, String> formParamsMap) {
        // While the cached value for this key is null or empty, it is refilled from oaId on every
        // call; synchronized keeps this check-then-put and the putAll below from interleaving
        // between threads.
        final String currentValue = mPublicParams.get(XhString.decrypt(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(currentValue)) {
            String oaId = DevicesCacheHelper.getInstance().oaId;
            mPublicParams.put(XhString.decrypt(new byte[]{}, new byte[]{}), oaId);
        }
        // 公共参数
        formParamsMap.putAll(mPublicParams);
        // 时间戳
        formParamsMap.put(XhString.decrypt(new byte[]{}, new byte[]{}),
                DevicesCacheHelper.getInstance().getCurrentTime() + "");
        // 唯一码
        final String nonceStr = UUID.randomUUID().toString().replace(XhString.decrypt(new byte[]{}, new byte[]{}), "");
        // A new random UUID per call, with a decoded substring removed, makes the nonce differ for
        // each request.
        formParamsMap.put(XhString.decrypt(new byte[]{}, new byte[]{}), nonceStr);
        // The signature covers the public fields, timestamp and nonce but not itself, because its
        // key is added after genSign; anything put into the map later is unsigned.
        final String sign = CommonUtils.genSign(formParamsMap);
        formParamsMap.put(XhString.decrypt(new byte[]{}, new byte[]{}), sign);
    }

    /**
     * XhRequestBase is passed to method() as the RequestBody, replacing the body while keeping the
     * method.
     */
    private Request createPost(Request r) {
        XhLogger.invoke ();
        XhRequestBase content = new XhRequestBase();
        r = r.newBuilder().method(r.method(), content).build();
        return r;
    }

    /**
     * Form bodies are read field by field; any other body is serialised and parsed as a JSON
     * object of string values.
     */
    private Request translateGetRequest(Request r, RequestBody requestBody) throws IOException {
        XhLogger.invoke ();
        // 获取请求body参数
        Map<String, String> map;
        if (requestBody instanceof FormBody) {
            XhLogger.invoke ();
            map = getParamsMap((FormBody) requestBody);
        } else {
            XhLogger.invoke ();
            final Buffer buffer = new Buffer();
            // writeTo copies the body into memory so it can be read back as UTF-8 text; a body
            // that does not parse as a JSON object of strings makes fromJson throw.
            requestBody.writeTo(buffer);
            final String json = buffer.readUtf8();
            map = CommonUtils.sGson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        final HttpUrl.Builder urlBuilder = r.url().newBuilder();
        // addQueryParameter appends rather than replaces, so a name already present in the URL
        // query appears twice.
        for (String key : map.keySet()) {
            final String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                urlBuilder.addQueryParameter(key, value);
            }
        }
        // A signature is added only when the map has none, e.g. a JSON body that never went
        // through addParameters; form bodies rebuilt by intercept already carry one.
        if (!map.containsKey(XhString.decrypt(new byte[]{}, new byte[]{}))) {
            // 添加签名
            final String genSign = CommonUtils.genSign(map);
            urlBuilder.addQueryParameter(XhString.decrypt(new byte[]{}, new byte[]{}), genSign);
        }
        final HttpUrl url = urlBuilder.build();
        // get() sets the method to GET and drops the body.
        r = r.newBuilder().url(url).get().build();
        return r;
    }
}
