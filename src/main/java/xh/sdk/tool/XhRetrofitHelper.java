/*
 * Builds the single Retrofit service on the first getInstance call. The base URL comes from
 * manifest meta-data, requests pass through three OkHttp interceptors and bodies use Gson
 * conversion; callers reach the endpoints through service().
 */
package xh.sdk.tool;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import xh.sdk.base.tool.CommonUtils;
import xh.sdk.common.base.AppGlobals;
import xh.sdk.common.base.tool.XhCommonTool;
import xh.sdk.http.XhApiService;
import xh.sdk.http.XhCommonInterceptor;
import xh.sdk.http.XhRateLimitInterceptor;
import xh.sdk.http.XhRetryInterceptor;

/**
 * 网络请求, 服务器地址为 manifest meta-data xh_base_url
 */
public class XhRetrofitHelper {

    private final XhApiService mService;

    private XhRetrofitHelper() {
        // Application interceptors run in the order added, so the common interceptor sees each
        // request before rate limiting and retrying.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new XhCommonInterceptor())
                .addInterceptor(new XhRateLimitInterceptor(1))
                .addInterceptor(new XhRetryInterceptor(2, 1))
                .build();
        mService = new Retrofit.Builder()
                .baseUrl(XhCommonTool.getMateValue(AppGlobals.getApplication(), "xh_base_url"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(CommonUtils.sGson))
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(XhApiService.class);
    }

    public static XhRetrofitHelper getInstance() {
        return InnerHolder.sInstance;
    }

    public XhApiService service() {
        return mService;
    }

    private static class InnerHolder {
        private static final XhRetrofitHelper sInstance = new XhRetrofitHelper();
    }
}
