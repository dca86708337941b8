package xh.sdk.common.base.even;

/**
 * SDK事件接收者: 创建即注册, 以 {@link Subscribe} 标记的方法接收事件
 */
public abstract class SDKEventReceiver {

    public SDKEventReceiver() {
        SDKEventPublisher.getInstance().register(this);
    }
}
