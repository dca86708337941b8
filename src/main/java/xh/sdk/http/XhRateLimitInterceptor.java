/*
 * Holds back a repeat of the same full URL, query included, when it comes within a set time of the
 * last call to that URL or while that call has not yet returned, and answers it locally with a 200
 * response instead of sending it. intercept reads the per-URL XhRequestData record from a
 * ConcurrentHashMap, decides whether to proceed, and on proceeding stores a fresh record before
 * calling the chain, then flags it once the chain returns. URLs containing a decoded substring are
 * never held back.
 */
package xh.sdk.http;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xh.sdk.base.bean.XhResponseBaseCallBack;
import xh.sdk.base.tool.DevicesCacheHelper;
import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;

/**
 * 请求过滤
 */
public class XhRateLimitInterceptor implements Interceptor {

    // 存储每个请求的时间
    private final ConcurrentHashMap<String, XhRequestData> requestTimestamps = new ConcurrentHashMap<>();
    // 过滤时间
    private final int TIME_LIMIT_SECONDS;

    /**
     * @param timeLimitSeconds timeLimitSeconds
     */
    public XhRateLimitInterceptor(int timeLimitSeconds) {
        // Compared against differences of DevicesCacheHelper.getCurrentTime values, so both must
        // use the same unit.
        TIME_LIMIT_SECONDS = timeLimitSeconds;
    }

    /**
     * @param chain 拦截器链
     * @return Response
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 获取请求
        Request request = chain.request();
        // 使用 URL 作为请求的唯一标识符
        String url = request.url().toString();

        // 检查请求间隔
        boolean canProceed = true;
        int currentTime = DevicesCacheHelper.getInstance().getCurrentTime();
        XhRequestData requestData = requestTimestamps.get(url);
        if (requestData != null) {
            // A repeat passes only when strictly more than TIME_LIMIT_SECONDS have elapsed; with a
            // limit of 3 and a record at time 100, calls at 101 to 103 are held back and one at
            // 104 goes ahead.
            canProceed = currentTime - requestData.lastRequestTime > TIME_LIMIT_SECONDS;
            if (canProceed) {
                // Past the window, the earlier call must also have returned; a flag still false
                // means that call is in flight, so this one is held back.
                canProceed = requestData.successful;
                if (!canProceed) {
                    XhLogger.d(url + XhString.decrypt(new byte[]{}, new byte[]{}));
                }
            }
        }
        // 被过滤的请求直接返回本地响应
        if (!canProceed && !url.contains (XhString.decrypt(new byte[]{}, new byte[]{}))) {
            // The body is a decoded format string filled with LOCATE_LIMIT_CODE, the URL and the
            // limit, while status 200 makes isSuccessful() true, so callers read the refusal from
            // the body rather than from the HTTP status.
            String message = String.format(XhString.decrypt(new byte[]{}, new byte[]{}), XhResponseBaseCallBack.LOCATE_LIMIT_CODE, url, TIME_LIMIT_SECONDS);
            XhLogger.invoke ();
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200) // 设置状态码为 200 OK
                    .message(XhString.decrypt(new byte[]{}, new byte[]{}))
                    .body(ResponseBody
                            .create(MediaType.get(XhString.decrypt(new byte[]{}, new byte[]{})), message))
                    .build();
        } else {
            // 执行请求
            requestData = new XhRequestData(currentTime);
            // The record is stored before proceeding, so a later call to the same URL finds it and
            // waits until the window has passed and this call has returned.
            requestTimestamps.put(url, requestData);
            try {
                Response response = chain.proceed(request);
                requestData.setSuccessful(true);
                return response;
            } catch (Exception e) {
                requestData.setSuccessful(true);
                throw e;
            }
        }
    }

    /**
     * 请求记录
     */
    private static class XhRequestData {

        private final int lastRequestTime;
        /**
         * volatile so a flag set on the thread that completes the call is seen by a thread
         * checking it in intercept.
         */
        private volatile boolean successful;

        public XhRequestData(int lastRequestTime) {
            this.lastRequestTime = lastRequestTime;
        }

        public void setSuccessful(boolean successful) {
            this.successful = successful;
        }
    }
}
