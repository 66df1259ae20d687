/*
 * Stand-in for the maker's notification bus client (com.hikvision.notify), which no registry serves.
 * Messages travel over the Redis server the application already uses: one Redis pub/sub channel
 * per destination name, body JSON {"type":"...","data":"..."}.
 * Keeps the subscriptions of all consumers and puts them on the Redis listener container that
 * NotifyRedisAutoConfiguration attaches; subscriptions made before that wait for it.
 */
package com.hikvision.notify.redis;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.notify.consumer.NotifyMessageListener;
import com.hikvision.notify.data.MarkNotifyMessage;
import com.hikvision.notify.data.NotifyMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

public final class RedisNotifyTransport {

    private static final Logger LOG = LoggerFactory.getLogger(RedisNotifyTransport.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final Set<Subscription> SUBSCRIPTIONS = new LinkedHashSet<>();

    private static RedisMessageListenerContainer container;

    private RedisNotifyTransport() {
    }

    /** One listener on one channel. */
    public static final class Subscription implements MessageListener {

        private final String channel;

        private final NotifyMessageListener listener;

        private Subscription(String channel, NotifyMessageListener listener) {
            this.channel = channel;
            this.listener = listener;
        }

        @Override
        public void onMessage(Message message, byte[] pattern) {
            try {
                listener.onMessage(toNotifyMessage(new String(message.getBody(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                LOG.error("notify listener of channel {} failed", channel, e);
            }
        }
    }

    public static synchronized Subscription subscribe(String channel, NotifyMessageListener listener) {
        Subscription subscription = new Subscription(channel, listener);
        SUBSCRIPTIONS.add(subscription);
        if (container != null) {
            container.addMessageListener(subscription, new ChannelTopic(channel));
            LOG.info("notify consumer subscribed to Redis channel {}", channel);
        } else {
            LOG.info("notify consumer of channel {} waits for the Redis connection", channel);
        }
        return subscription;
    }

    public static synchronized void unsubscribe(Subscription subscription) {
        if (SUBSCRIPTIONS.remove(subscription) && container != null) {
            container.removeMessageListener(subscription, new ChannelTopic(subscription.channel));
        }
    }

    /** Puts all subscriptions, present and later ones, on redisContainer. */
    public static synchronized void attach(RedisMessageListenerContainer redisContainer) {
        container = redisContainer;
        for (Subscription subscription : SUBSCRIPTIONS) {
            container.addMessageListener(subscription, new ChannelTopic(subscription.channel));
            LOG.info("notify consumer subscribed to Redis channel {}", subscription.channel);
        }
    }

    /** {"type":"t","data":"d"} gives a MarkNotifyMessage; any other body a plain NotifyMessage. */
    static NotifyMessage toNotifyMessage(String body) {
        JsonNode root;
        try {
            root = MAPPER.readTree(body);
        } catch (IOException e) {
            return new NotifyMessage(body);
        }
        if (root == null || !root.isObject()) {
            return new NotifyMessage(body);
        }
        JsonNode data = root.get("data");
        String dataText = data == null || data.isNull() ? null : data.isTextual() ? data.asText() : data.toString();
        JsonNode type = root.get("type");
        if (type == null || type.isNull()) {
            return new NotifyMessage(dataText);
        }
        return new MarkNotifyMessage(type.asText(), dataText);
    }
}
