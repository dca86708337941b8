/*
 * Adapts Retrofit's callback to the SDK's wrapped response and routes each reply by its numeric
 * code. Code 0 hands the payload to the subclass's processData. The location-limit and role-exists
 * codes are only logged. Any other code, a missing body or a transport failure ends in onFail,
 * whose default shows the server message as a toast and logs the raw JSON. Subclasses must
 * implement processData and may override onFail.
 */
package xh.sdk.base.bean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xh.sdk.base.XhString;
import xh.sdk.base.tool.ToastUtil;
import xh.sdk.common.base.XhLogger;

public abstract class XhResponseBaseCallBack<T> implements Callback<XhResponseBase<T>> {

    /**
     * 请求成功的码
     */
    public static final int DEFAULT_SUCCESS_CODE = 0;

    /**
     * 登录地址限制
     */
    public static final int LOCATE_LIMIT_CODE = 1000;

    /**
     * 创建角色已存在
     */
    public static final int ROLE_CREATE_EXISTS = 41048;

    @Override
    public void onResponse(Call<XhResponseBase<T>> call, Response<XhResponseBase<T>> response) {
        XhResponseBase<T> bean = response.body();
        // A null body skips code handling and falls through to the failure path with bean null, so
        // the default onFail shows nothing.
        if (call.isExecuted() && bean != null) {
            // 打印log
            int code = bean.getCode();
            if (code == DEFAULT_SUCCESS_CODE) {// 成功
                processData(bean.getData());
                return;

            } else if (code == LOCATE_LIMIT_CODE) {
                XhLogger.invoke();
                XhLogger.d(XhString.decrypt("", "") + bean.getMessage());
                return;

            } else if (code == ROLE_CREATE_EXISTS) {
                XhLogger.invoke();
                XhLogger.d(XhString.decrypt("", "") + bean.getMessage());
                return;

            } else {
                XhLogger.e(XhString.decrypt("", "") + bean.getCode());
            }
        }
        // 失败 打印日志
        XhLogger.e(call.request().url() + XhString.decrypt("", ""));
        onFail(bean);
    }

    @Override
    public void onFailure(Call<XhResponseBase<T>> call, Throwable throwable) {
        if (call.isExecuted()) {
            // There is no parsed body on a transport failure, so the default onFail receives null
            // and does nothing visible.
            onFail(null);

            // 打印日志
            XhLogger.e(XhString.decrypt("", "") + throwable.getMessage());
            XhLogger.e(call.request().url() + XhString.decrypt("", ""));
        }
    }

    /**
     * 成功时，处理请求结果
     */
    protected abstract void processData(T data);

    /**
     * 失败时，显示错误信息的提示
     */
    protected void onFail(XhResponseBase<T> bean) {
        if (bean != null) {
            ToastUtil.showRawMsg(bean.getMessage());
            XhLogger.e(bean.getJsonStr());
        }
    }

}
