/*
 * Event published by BicResourceEventPublisher for a resource whose id starts with
 * artemis_resource_config.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

/**
 * @Description 整合配置文档事件
 */
public class ConfigResourcesPackEvent extends BicResourcePackEvent{

    public ConfigResourcesPackEvent(Resource resource) {
        super(resource);
    }
}
