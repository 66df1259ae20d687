/*
 * Listens for local API modify and delete events and broadcasts each one as an ApiInfoMsg JSON
 * string on the artemis_api_topic Redis channel. Each message is tagged with this node's instance
 * id, so the sender can recognise and ignore its own message.
 */
package com.hikvision.artemis.cluster;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.apimanager.service.event.ApiInfoDeleteEvent;
import com.hikvision.artemis.apimanager.service.event.ApiInfoModifyEvent;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.mq.BaseListenerConsumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.data.redis.core.RedisTemplate;

public class ApiInfoMsgPublisher {

    @Autowired
    private RedisTemplate redisTemplate;

    private ObjectMapper mapper = new ObjectMapper();

    @EventListener
    public void onApiModifyEvent(ApiInfoModifyEvent event) {
        // Events whose source is a BaseListenerConsumer are not sent, so a change raised by a
        // message consumer is not broadcast again.
        if (event.getSource() instanceof BaseListenerConsumer) {
            return;
        }
        publishMsg(2, event.getApiName(), event.getApiId());
    }

    @EventListener
    public void onApiDeleteEvent(ApiInfoDeleteEvent event) {
        if (event.getSource() instanceof BaseListenerConsumer) {
            return;
        }
        publishMsg(3, event.getApiName(), event.getApiId());
    }

    /**
     * The operation codes 2 and 3 and the topic name must match what ApiInfoMsgListener expects.
     * If JSON serialization fails, nothing is sent.
     */
    private void publishMsg(int operation, String apiName, Long apiId) {

        try {
            redisTemplate.convertAndSend("artemis_api_topic",
                    mapper.writeValueAsString(new ApiInfoMsg(ServiceParameter.getInstanceIndex(),
                            apiName, apiId, operation)));

        } catch (JsonProcessingException e) {
            //  do nothing

        }
    }
}
