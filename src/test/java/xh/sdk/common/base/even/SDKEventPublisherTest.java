/*
 * Publishes events to SDKEventReceiver subclasses whose methods carry @Subscribe, and checks which
 * methods run. Creating a receiver is enough for it to hear events; no register call is made. The
 * publisher holds receivers weakly, so each test keeps its receivers reachable until its checks
 * are done.
 */
package xh.sdk.common.base.even;

import static org.junit.Assert.assertEquals;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How an event reaches the receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKEventPublisherTest {

    /**
     * Everything the receivers' methods heard, in call order.
     */
    private final List<String> mHeard = new ArrayList<>();

    @Test
    public void eventsReachTheMethodsWhoseParametersTakeTheArguments() {
        SDKEventReceiver receiver = new SDKEventReceiver() {
            @Subscribe(event = 9001)
            public void none() {
                mHeard.add("none");
            }

            @Subscribe(event = 9001)
            public void one(String text) {
                mHeard.add("one " + text);
            }

            @Subscribe(event = 9001)
            public void two(String text, int amount) {
                mHeard.add("two " + text + amount);
            }

            @Subscribe(event = 9002)
            public void other(String text) {
                mHeard.add("other " + text);
            }
        };
        // A String and an int fit only two(String, int).
        SDKEventPublisher.getInstance().publish(9001, "a", 5);
        SDKEventPublisher.getInstance().publish(9001, "b");
        // A single int fits no method, since one takes a String, so nothing is heard.
        SDKEventPublisher.getInstance().publish(9001, 3);
        // With no arguments only none() runs; other() never runs, as it listens for 9002.
        SDKEventPublisher.getInstance().publish(9001);
        assertEquals(List.of("two a5", "one b", "none"), mHeard);
        // Keeps the weakly held receiver alive until every publish above has run.
        Reference.reachabilityFence(receiver);
    }

    @Test
    public void aFailingReceiverDoesNotStopTheOthers() {
        SDKEventReceiver failing = new SDKEventReceiver() {
            @Subscribe(event = 9003)
            public void fail() {
                throw new IllegalStateException("broken receiver");
            }
        };
        SDKEventReceiver working = new SDKEventReceiver() {
            @Subscribe(event = 9003)
            public void work() {
                mHeard.add("work");
            }
        };
        SDKEventPublisher.getInstance().publish(9003);
        SDKEventPublisher.getInstance().publish(9003);
        // work ran on both publishes, so the exception kept neither it nor a later publish from
        // running.
        assertEquals(List.of("work", "work"), mHeard);
        Reference.reachabilityFence(failing);
        Reference.reachabilityFence(working);
    }

    @Test
    public void aDroppedReceiverHearsNothing() throws InterruptedException {
        SDKEventReceiver receiver = new SDKEventReceiver() {
            @Subscribe(event = 9004)
            public void heard() {
                mHeard.add("heard");
            }
        };
        SDKEventPublisher.getInstance().publish(9004);
        // Drops the only strong reference, leaving just the publisher's weak one.
        receiver = null;
        for (int i = 0; i < 10 && mHeard.size() < 2; i++) {
            System.gc();
            Thread.sleep(20);
            SDKEventPublisher.getInstance().publish(9004);
            mHeard.add("published");
        }
        // Once the receiver is collected, the publish after the gc adds nothing before the
        // published marker.
        assertEquals(List.of("heard", "published"), mHeard.subList(0, 2));
    }
}
