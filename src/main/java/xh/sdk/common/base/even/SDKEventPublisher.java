/*
 * Dispatches integer-coded events to receivers by reflection. Each receiver registers itself when
 * it is constructed. publish scans the receiver's public methods for a Subscribe with the matching
 * event whose parameters accept the arguments, and calls it on the publishing thread. Receivers
 * are held weakly, so the game must keep its own reference; cleared entries are dropped while
 * publishing.
 */
package xh.sdk.common.base.even;

import java.lang.invoke.MethodType;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xh.sdk.common.base.XhLogger;

/**
 * SDK事件发布: 在调用线程上通知所有存活的接收者, 接收者以弱引用持有
 */
public class SDKEventPublisher {

    /**
     * Copy-on-write list: each loop works on a snapshot, so removing dead entries inside it is
     * allowed. A receiver registered during a publish is first reached by the next one.
     */
    private final List<WeakReference<SDKEventReceiver>> mReceivers = new CopyOnWriteArrayList<>();

    private SDKEventPublisher() {
    }

    public static SDKEventPublisher getInstance() {
        return InnerHolder.sInstance;
    }

    void register(SDKEventReceiver receiver) {
        mReceivers.add(new WeakReference<>(receiver));
    }

    public void publish(int event, Object... args) {
        for (WeakReference<SDKEventReceiver> reference : mReceivers) {
            SDKEventReceiver receiver = reference.get();
            if (receiver == null) {
                mReceivers.remove(reference);
                continue;
            }
            for (Method method : receiver.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event || !accepts(method.getParameterTypes(), args)) {
                    continue;
                }
                try {
                    // Needed for receivers declared as anonymous or non-public classes, whose
                    // public methods cannot otherwise be invoked by reflection from here. A
                    // handler's own exception arrives wrapped, hence the logged cause; the
                    // remaining handlers still run.
                    method.setAccessible(true);
                    method.invoke(receiver, args);
                } catch (Exception e) {
                    XhLogger.e("event " + event + " -> " + method.getName() + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Primitive parameters are checked against their wrapper, so an int parameter accepts
            // an Integer argument, while null fits only a reference parameter. For example, the
            // arguments {5, null} fit (int, String) but not (int, long).
            Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static class InnerHolder {
        private static final SDKEventPublisher sInstance = new SDKEventPublisher();
    }
}
