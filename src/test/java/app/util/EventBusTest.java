/*
 * Checks AppController's event bus. A subscriber registered for Ping gets a posted Ping but not a
 * LoudPing, which is a subclass. Delivery waits until the main looper runs, and unregistering the
 * target object stops further delivery.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Ping {
    }

    static class LoudPing extends Ping {
    }

    @Test
    public void eventsReachSubscribersOfTheirExactClassUntilUnregistered() {
        AppController bus = AppController.getInstance();
        List<Object> got = new ArrayList<>();
        Object target = new Object();
        bus.register(target, Ping.class, got::add);

        Ping ping = new Ping();
        bus.post(ping);
        // This instance of the subclass must not reach the subscriber registered for Ping.
        bus.post(new LoudPing());
        // delivery waits for the main queue
        assertEquals(0, got.size());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ping), got);

        bus.unregister(target);
        bus.post(new Ping());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Still one: the Ping posted after unregister was dropped.
        assertEquals(1, got.size());
    }
}
