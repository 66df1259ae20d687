/*
 * Event published for a resource whose id starts with artemis_resource_apidoc, carrying that
 * resource.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

public class ApiDocResourcePackEvent extends BicResourcePackEvent {
    public ApiDocResourcePackEvent(Resource resource) {
        super(resource);
    }
}
