/*
 * Listens on a notify topic for this instance and turns resource-import messages into Spring
 * application events. At startup it builds the topic name, opens and starts a connection, and then
 * registers a consumer. The consumer's callback parses a message's resourceList array into
 * Resource objects and hands each one to BicResourceEventPublisher. At shutdown the connection is
 * stopped and then closed.
 */
package com.hikvision.artemis.bic.notify;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.bic.notify.event.BicResourceEventPublisher;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.notify.connection.NotifyConnection;
import com.hikvision.notify.connection.NotifyConnectionFactory;
import com.hikvision.notify.consumer.NotifyConsumer;
import com.hikvision.notify.data.MarkNotifyMessage;
import com.hikvision.notify.destination.MessageDestination;
import com.hikvision.notify.exception.NotifyException;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

public class NotifyService {
	private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(NotifyService.class);
	private  NotifyConnectionFactory connectionFactory = new NotifyConnectionFactory();
	private NotifyConnection connection;
	private String topic;
	private ObjectMapper mapper = new ObjectMapper();

	@Autowired
	private ApplicationEventPublisher eventPublisher;

	@PostConstruct
	public void init() throws NotifyException {
		// The topic takes the form agentNo.artemis.artemis.topic.instanceIndex, so agent A with
		// index 0 gives A.artemis.artemis.topic.0.
		topic = new StringBuilder().append(ServiceParameter.getAgentNo()).append(".").append("artemis").append(".").append("artemis").append(".topic.")
				.append(ServiceParameter.getInstanceIndex()).toString();
		LOGGER.info("topic:{}", topic);
		connection = connectionFactory.createNotifyConnection();
		connection.start();
		LOGGER.info("build connection of cms notification successfully.topic:{}", topic);
		// Runs after start, because the consumer is created from the live connection.
		subcribe();
	}

	@PreDestroy
	public void destroy() throws NotifyException {
		// Stops the connection before closing it, which matches the start-then-subscribe order of
		// init.
		connection.stop();
		connection.close();
	}

	public NotifyConnection getConnection() {
		return connection;
	}

	private void subcribe() throws NotifyException {
		MessageDestination detination = new MessageDestination(topic, true);
		NotifyConsumer consumer = connection.createConsumer(detination);
		consumer.receive((notifyMessage) -> {
			if (notifyMessage == null) {
				return;
			}
			LOGGER.info("cms notify message : \n" + notifyMessage.getData());
			// Only marked messages of type res_import are processed. Any other message is logged
			// and otherwise ignored.
			if (notifyMessage instanceof MarkNotifyMessage && "res_import".equals(((MarkNotifyMessage) notifyMessage).getType())) {
				MappingIterator<Resource> iterator = null;
				try {
					// Parses the data as a JSON tree and takes its resourceList field. A message
					// without that field is skipped.
					JsonNode resourceList = mapper.reader().readTree(notifyMessage.getData()).get("resourceList");
					if (resourceList == null) {
						LOGGER.info("notifyMessage has no resourceList, skipped.");
						return;
					}
					// Serializes the array back to text and reads it as a sequence of Resource
					// values, publishing each one in turn.
					iterator = mapper.reader().forType(Resource.class).readValues(resourceList.toString());
					LOGGER.info("parse notifyMessage successfully.");
					while (iterator.hasNext()) {
						Resource r = iterator.next();
						BicResourceEventPublisher.publishEvent(eventPublisher, r);
					}
					iterator.close();
				} catch (IOException e) {
					// A message that cannot be parsed is logged with the deserialize error code.
					// The exception does not escape the callback.
					LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.BIC_NOTIFY_MSG_DESERIALIZE_ERROR.getCode(), ErrorCode.BIC_SERVER.BIC_NOTIFY_MSG_DESERIALIZE_ERROR.getExplain(), e);
				}
				return;
			}	
		});
	}
}
