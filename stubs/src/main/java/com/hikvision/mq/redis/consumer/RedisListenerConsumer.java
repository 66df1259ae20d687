/*
 * Stand-in for the maker's messaging library (com.hikvision.mq), which no registry serves.
 * A bean of this type receives every message published on the Redis channel topicName(); the
 * subscription is made by RedisListenerConsumerAutoConfiguration.
 */
package com.hikvision.mq.redis.consumer;

import com.hikvision.mq.BaseListenerConsumer;

public interface RedisListenerConsumer extends BaseListenerConsumer {

    /** The Redis channel to subscribe to. */
    String topicName();

    /** One message: the published bytes as a UTF-8 string, unchanged. */
    void consume(String message);
}
