/*
 * Routes a Resource to one of five event types by the prefix of its trimmed id and publishes it
 * through the given Spring publisher. An id that matches no prefix publishes nothing.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

import org.springframework.context.ApplicationEventPublisher;

public class BicResourceEventPublisher {

    public static void publishEvent(ApplicationEventPublisher publisher,Resource resource){
        // A null resource or publisher makes the call a silent no-op. The id itself must be
        // non-null, because it is trimmed before matching.
        if (resource==null || publisher==null){
            return;
        }
        String id = resource.getId().trim();
        // Prefixes are tested in order and none is a prefix of another, so
        // "artemis_resource_language_en" yields exactly one LanguageResourcePackEvent.
        if (id.startsWith("artemis_resource_apidoc")){
            publisher.publishEvent(new ApiDocResourcePackEvent(resource));
        }else if (id.startsWith("artemis_resource_document")){
            publisher.publishEvent(new DocumentResourcePackEvent(resource));
        }else if (id.startsWith("artemis_resource_download")){
            publisher.publishEvent(new DownloadResourcePackEvent(resource));
        }else if (id.startsWith("artemis_resource_language")){
            publisher.publishEvent(new LanguageResourcePackEvent(resource));
        }else if (id.startsWith("artemis_resource_config")){
            publisher.publishEvent(new ConfigResourcesPackEvent(resource));
        }
    }
}
