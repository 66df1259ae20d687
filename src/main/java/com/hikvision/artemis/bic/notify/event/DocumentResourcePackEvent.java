/*
 * Event published by BicResourceEventPublisher for a resource whose id starts with
 * artemis_resource_document.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

/**
 * @Description 文档资源包事件
 */
public class DocumentResourcePackEvent extends BicResourcePackEvent {

    public DocumentResourcePackEvent(Resource resource) {
        super(resource);
    }
}
