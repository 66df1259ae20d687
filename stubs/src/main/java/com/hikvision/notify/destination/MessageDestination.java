/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 */
package com.hikvision.notify.destination;

public class MessageDestination {

    private final String name;

    private final boolean topic;

    /**
     * @param name  destination name (the Redis channel)
     * @param topic true for a publish/subscribe topic, the only kind this stand-in carries
     */
    public MessageDestination(String name, boolean topic) {
        this.name = name;
        this.topic = topic;
    }

    public String getName() {
        return name;
    }

    public boolean isTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return (topic ? "topic:" : "queue:") + name;
    }
}
