/*
 * Carries a provider's service id and numeric id in an application event, and Lombok's @Data
 * supplies the accessors.
 */
package com.hikvision.artemis.apimanager.service.event;

import lombok.Data;

import org.springframework.context.ApplicationEvent;

@Data
public class ProviderModifyEvent extends ApplicationEvent {

    private String serviceId;
    private long id;

    /**
     * Here id stays 0 and serviceId stays null.
     */
    public ProviderModifyEvent(Object source) {
        super(source);
    }

    public ProviderModifyEvent(Object source,String serviceId,long id) {
        super(source);
        this.serviceId=serviceId;
        this.id=id;
    }

}
