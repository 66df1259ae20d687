/*
 * Registers the NotifyService bean, and with it the notify listener, unless bic.config.enabled is
 * set to a value other than true. An absent property still registers it.
 */
package com.hikvision.artemis.bic.notify;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class NotifyServiceConfiguration {
	@ConditionalOnProperty(value = "bic.config.enabled", matchIfMissing = true, havingValue = "true")
	@Bean
	public NotifyService cmsNotifyService(){
		return new NotifyService();
	}
}
