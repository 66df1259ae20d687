/*
 * Receives API change messages from the artemis_api_topic Redis channel, decodes each into an
 * ApiInfoMsg and republishes it as a Spring application event on this node. Operation 2 becomes a
 * modify event and 3 a delete event, both carrying the API id and name; any other code is ignored.
 */
package com.hikvision.artemis.cluster;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.apimanager.service.event.ApiInfoDeleteEvent;
import com.hikvision.artemis.apimanager.service.event.ApiInfoModifyEvent;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.mq.redis.consumer.RedisListenerConsumer;

import java.io.IOException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

public class ApiInfoMsgListener implements RedisListenerConsumer {

    @Autowired
    private ApplicationEventPublisher publisher;

    private ObjectMapper mapper = new ObjectMapper();

    private HikGaLogger logger = new HikGaLogger(getClass());

    @Override
    public void consume(String message) {

        // Null or blank messages are dropped before any parsing.
        if (StringUtils.isBlank(message)) {
            return;
        }

        ApiInfoMsg msg = null;

        try {
            //这里要解码，要二次解析

            message = StringEscapeUtils.unescapeJava(message);

            // After unescaping, the first and last characters are cut off as the quotes around the
            // JSON, so "{\"apiId\":5}" becomes {"apiId":5}. A parse error is logged and the
            // message is dropped.
            msg = mapper.readValue(message.substring(1, message.length() - 1), ApiInfoMsg.class);

        } catch (IOException e) {
            logger.errorWithErrorCode("", "", e);
            return;
        }

        // Skipping messages that carry this node's own instance id keeps the sending node from
        // handling its own change a second time.
        if (StringUtils.equals(msg.getInstanceId(), ServiceParameter.getInstanceIndex())) {
            return;
        }

        switch (msg.getOperation()) {
            case 2:
                publisher.publishEvent(new ApiInfoModifyEvent(this, msg.getApiId(), msg.getApiName()));
                break;
            case 3:
                publisher.publishEvent(new ApiInfoDeleteEvent(this, msg.getApiId(), msg.getApiName()));
                break;
            default:
                break;
        }
    }

    @Override
    public String topicName() {
        return "artemis_api_topic";
    }
}
