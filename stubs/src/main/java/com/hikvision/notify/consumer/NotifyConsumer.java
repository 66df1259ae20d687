/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 * Receives the messages of one destination while its connection is started.
 */
package com.hikvision.notify.consumer;

import com.hikvision.notify.connection.NotifyConnection;
import com.hikvision.notify.data.NotifyMessage;
import com.hikvision.notify.destination.MessageDestination;
import com.hikvision.notify.exception.NotifyException;
import com.hikvision.notify.redis.RedisNotifyTransport;

public class NotifyConsumer {

    private final NotifyConnection connection;

    private final MessageDestination destination;

    private RedisNotifyTransport.Subscription subscription;

    public NotifyConsumer(NotifyConnection connection, MessageDestination destination) {
        this.connection = connection;
        this.destination = destination;
    }

    /** Hands every later message of the destination to listener (one listener per consumer). */
    public synchronized void receive(NotifyMessageListener listener) throws NotifyException {
        if (listener == null) {
            throw new NotifyException("listener is null");
        }
        if (subscription != null) {
            throw new NotifyException("consumer of " + destination + " already has a listener");
        }
        subscription = RedisNotifyTransport.subscribe(destination.getName(), (NotifyMessage message) -> {
            if (connection.isStarted()) {
                listener.onMessage(message);
            }
        });
    }

    /** Ends the subscription. */
    public synchronized void close() {
        if (subscription != null) {
            RedisNotifyTransport.unsubscribe(subscription);
            subscription = null;
        }
    }
}
