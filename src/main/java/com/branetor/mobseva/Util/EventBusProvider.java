/*
 * Hands out a single EventBus, caching EventBus.getDefault() on the first call and returning the
 * cached bus after that.
 */
package com.branetor.mobseva.Util;

import org.greenrobot.eventbus.EventBus;

public class EventBusProvider {
    private static EventBus bus;

    public static EventBus getBus() {
        if (bus == null) {
            bus = EventBus.getDefault();
        }
        return bus;
    }
}
