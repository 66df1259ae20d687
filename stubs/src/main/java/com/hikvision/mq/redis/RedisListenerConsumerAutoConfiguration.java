/*
 * Stand-in for the maker's messaging library (com.hikvision.mq), which no registry serves.
 * Subscribes every RedisListenerConsumer bean to its channel (ChannelTopic(topicName())) on one
 * RedisMessageListenerContainer over the application's RedisConnectionFactory (spring.redis.*),
 * and hands it each message body as a UTF-8 string. A consumer's exception is logged, and the
 * subscription goes on. Registered in META-INF/spring.factories.
 */
package com.hikvision.mq.redis;

import com.hikvision.mq.redis.consumer.RedisListenerConsumer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

@Configuration
@ConditionalOnClass(RedisMessageListenerContainer.class)
@ConditionalOnBean(RedisConnectionFactory.class)
@AutoConfigureAfter(RedisAutoConfiguration.class)
public class RedisListenerConsumerAutoConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(RedisListenerConsumerAutoConfiguration.class);

    @Bean
    public RedisMessageListenerContainer redisListenerConsumerContainer(RedisConnectionFactory connectionFactory) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        return container;
    }

    /**
     * Subscribes the consumers once every singleton exists, so that looking them up does not
     * create them early; the container subscribes when it starts, after this.
     */
    @Bean
    public SmartInitializingSingleton redisListenerConsumerSubscriber(
            @Qualifier("redisListenerConsumerContainer") final RedisMessageListenerContainer redisListenerConsumerContainer,
            final ListableBeanFactory beanFactory) {
        return () -> {
            Map<String, RedisListenerConsumer> consumers = beanFactory.getBeansOfType(RedisListenerConsumer.class);
            for (Map.Entry<String, RedisListenerConsumer> entry : consumers.entrySet()) {
                final String name = entry.getKey();
                final RedisListenerConsumer consumer = entry.getValue();
                String topic = consumer.topicName();
                redisListenerConsumerContainer.addMessageListener((message, pattern) -> {
                    try {
                        consumer.consume(new String(message.getBody(), StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        LOG.error("Redis consumer {} failed on a message of channel {}", name, topic, e);
                    }
                }, new ChannelTopic(topic));
                LOG.info("Redis consumer {} subscribed to channel {}", name, topic);
            }
        };
    }
}
