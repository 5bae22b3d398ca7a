// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.events.EventReceiver).
package com.yahoo.ads.events;

public abstract class EventReceiver {
    protected abstract void onEvent(String topic, Object data);
}
