/*
 * Event published by BicResourceEventPublisher for a resource whose id starts with
 * artemis_resource_language.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

public class LanguageResourcePackEvent extends BicResourcePackEvent {

    public LanguageResourcePackEvent(Resource resource) {
        super(resource);
    }
}
