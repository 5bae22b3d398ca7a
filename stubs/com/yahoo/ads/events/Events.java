// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.events.Events): topics and their receivers, in process.
package com.yahoo.ads.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Events {
    private static final Map<String, List<EventReceiver>> receivers = new ConcurrentHashMap<>();

    public static void subscribe(EventReceiver receiver, String topic) {
        receivers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public static void unsubscribe(EventReceiver receiver, String topic) {
        List<EventReceiver> list = receivers.get(topic);
        if (list != null) list.remove(receiver);
    }

    public static void sendEvent(String topic, Object data) {
        List<EventReceiver> list = receivers.get(topic);
        if (list == null) return;
        for (EventReceiver receiver : list) receiver.onEvent(topic, data);
    }
}
