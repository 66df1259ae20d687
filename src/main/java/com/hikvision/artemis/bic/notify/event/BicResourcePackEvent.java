/*
 * Base event that holds the Resource it was built for. Subclasses only mark which kind of resource
 * pack arrived.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

public class BicResourcePackEvent {

    private Resource resource;

    public BicResourcePackEvent(Resource resource){
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }
}
