/*
 * Holds the id and name of one API in an application event, and both can be given at construction
 * or later through setters that return the event for chaining.
 */
package com.hikvision.artemis.apimanager.service.event;

import org.springframework.context.ApplicationEvent;

/**
 * 发布者
 *
 * @see com.hikvision.artemis.apimanager.service.impl.ApiInfoServiceImpl
 */
public class ApiInfoDeleteEvent extends ApplicationEvent {

    private Long apiId;
    private String apiName;

    /**
     * Leaves apiId and apiName null until the setters fill them.
     */
    public ApiInfoDeleteEvent(Object source) {
        super(source);
    }

    public ApiInfoDeleteEvent(Object source, Long apiId, String apiName) {
        super(source);
        this.apiId = apiId;
        this.apiName = apiName;
    }

    public Long getApiId() {
        return apiId;
    }

    public ApiInfoDeleteEvent setApiId(Long apiId) {
        this.apiId = apiId;
        return this;
    }

    public String getApiName() {
        return apiName;
    }

    public ApiInfoDeleteEvent setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }
}
