/*
 * Holds the id and name of one modified API in an application event, with fields set by the
 * three-argument constructor or by setters that return the event so calls can be chained.
 */
package com.hikvision.artemis.apimanager.service.event;

import org.springframework.context.ApplicationEvent;

/**
 * 发布者{@link com.hikvision.artemis.apimanager.service.impl.ApiInfoServiceImpl}
 * 监听消费者{@link com.hikvision.artemis.domain.cache.Cacheable}
 */
public class ApiInfoModifyEvent extends ApplicationEvent {

    /**
     * api编号
     */
    private Long apiId;
    /**
     * api名称
     */
    private String apiName;

    /**
     * With this constructor, apiId and apiName stay null unless the setters are called.
     */
    public ApiInfoModifyEvent(Object source) {
        super(source);
    }

    public ApiInfoModifyEvent(Object source, Long apiId, String apiName) {
        super(source);
        this.apiId = apiId;
        this.apiName = apiName;
    }

    public Long getApiId() {
        return apiId;
    }

    public ApiInfoModifyEvent setApiId(Long apiId) {
        this.apiId = apiId;
        return this;
    }

    public String getApiName() {
        return apiName;
    }

    public ApiInfoModifyEvent setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }
}
