/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 * Messages reach the consumers of a connection only while it is started.
 */
package com.hikvision.notify.connection;

import com.hikvision.notify.consumer.NotifyConsumer;
import com.hikvision.notify.destination.MessageDestination;
import com.hikvision.notify.exception.NotifyException;

import java.util.ArrayList;
import java.util.List;

public class NotifyConnection {

    private final List<NotifyConsumer> consumers = new ArrayList<>();

    private volatile boolean started;

    private volatile boolean closed;

    NotifyConnection() {
    }

    public synchronized void start() throws NotifyException {
        checkOpen();
        started = true;
    }

    public synchronized void stop() throws NotifyException {
        checkOpen();
        started = false;
    }

    /** Stops the connection and ends the subscriptions of its consumers. */
    public synchronized void close() throws NotifyException {
        if (closed) {
            return;
        }
        started = false;
        closed = true;
        for (NotifyConsumer consumer : consumers) {
            consumer.close();
        }
        consumers.clear();
    }

    public synchronized NotifyConsumer createConsumer(MessageDestination destination) throws NotifyException {
        checkOpen();
        if (destination == null || destination.getName() == null || destination.getName().isEmpty()) {
            throw new NotifyException("destination name is missing");
        }
        if (!destination.isTopic()) {
            throw new NotifyException("only topics are carried (Redis pub/sub), not " + destination);
        }
        NotifyConsumer consumer = new NotifyConsumer(this, destination);
        consumers.add(consumer);
        return consumer;
    }

    public boolean isStarted() {
        return started;
    }

    private void checkOpen() throws NotifyException {
        if (closed) {
            throw new NotifyException("connection is closed");
        }
    }
}
