/*
 * Event published by BicResourceEventPublisher for a resource whose id starts with
 * artemis_resource_download, carrying that resource.
 */
package com.hikvision.artemis.bic.notify.event;

import com.hikvision.artemis.bic.notify.Resource;

/**
 * @Description  下载资源包整合
 */
public class DownloadResourcePackEvent extends BicResourcePackEvent {

    public DownloadResourcePackEvent(Resource resource)
    {
        super(resource);
    }
}
