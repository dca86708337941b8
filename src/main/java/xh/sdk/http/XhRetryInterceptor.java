/*
 * Retries a request whose response is not 2xx, waiting LIMIT_MILLIS before each retry, for up to
 * MAX_RETRIES extra attempts, and returns the first successful response or the last failed one.
 * Exceptions thrown by proceed are not caught and leave the loop at once.
 */
package xh.sdk.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;

/**
 * 异常重试
 */
public class XhRetryInterceptor implements Interceptor {

    private final int MAX_RETRIES;
    private final int LIMIT_MILLIS;

    public XhRetryInterceptor(int maxRetries, int limitSeconds) {
        MAX_RETRIES = maxRetries;
        // Seconds become milliseconds for Thread.sleep; the int product overflows above 2147483
        // seconds, and a negative result makes sleep throw IllegalArgumentException.
        LIMIT_MILLIS = limitSeconds * 1000;
    }

    /**
     * @param chain chain
     * @return Response
     * @throws IOException IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;

        int tryCount = 0;
        response = chain.proceed(request);

        // With MAX_RETRIES of 2, at most three calls are made in total; a value of zero or less
        // means no retry.
        while (!response.isSuccessful() && tryCount < MAX_RETRIES) {
            tryCount++;

            XhLogger.d(LIMIT_MILLIS + XhString.decrypt(new byte[]{}, new byte[]{})
                    + tryCount);
            try {
                Thread.sleep(LIMIT_MILLIS);
            } catch (InterruptedException e) {
                // The interrupt status is restored for the caller, and the loop exits returning
                // the last failed response, which stays open.
                Thread.currentThread().interrupt();
                break;
            }

            // 重试前关闭上一次的响应
            response.close();
            response = chain.proceed(request);

            if (response.isSuccessful()) {
                break;
            }
        }

        return response;
    }
}
