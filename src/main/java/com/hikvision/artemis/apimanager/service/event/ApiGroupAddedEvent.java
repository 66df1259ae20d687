/*
 * Wraps an event whose source is the group service and which may also hold one group, set through
 * the constructor or the chaining setter. getService casts the source back to the service, and the
 * cast holds because both constructors accept only an ApiGroupInfoService.
 */
package com.hikvision.artemis.apimanager.service.event;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;

import org.springframework.context.ApplicationEvent;

/**
 * 分组新建或更新组事件
 *
 * @see ApiGroupInfoService 事件所属服务
 *
 */
public class ApiGroupAddedEvent extends ApplicationEvent {

    /**
     * The group info in event.
     * <p>
     * Require when {@link ApiGroupInfoService#modifyGroupInfo(ApiGroupInfo)}
     * {@link com.hikvision.artemis.apimanager.web.rest.ApiGroupResource#syncZuul(Long)}
     * {@link com.hikvision.artemis.apimanager.schedule.ZuulRibbonRouteSyncTask#run(ApplicationContext)}
     * </p>
     */
    private ApiGroupInfo groupInfo;

    /**
     * Events built this way return null from getGroupInfo until setGroupInfo is called.
     */
    public ApiGroupAddedEvent(ApiGroupInfoService source) {
        super(source);
    }

    /** 最小范围更新zuul ribbon */
    public ApiGroupAddedEvent(ApiGroupInfoService source, ApiGroupInfo groupInfo) {
        super(source);
        this.groupInfo = groupInfo;
    }

    public ApiGroupInfoService getService() {
        return (ApiGroupInfoService) getSource();
    }

    public ApiGroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Returns this so the group can be set in a chain right after construction.
     */
    public ApiGroupAddedEvent setGroupInfo(ApiGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        return this;
    }
}
