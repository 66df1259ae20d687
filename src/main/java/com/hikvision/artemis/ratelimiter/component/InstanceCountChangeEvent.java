/*
 * Carries the cluster instance count that RedisQpsRegister publishes whenever the number of
 * registered instances changes.
 */
package com.hikvision.artemis.ratelimiter.component;

/**
 * @className: InstanceCountChangeEvent
 * @description: 实例数量变更的事件
 **/
public class InstanceCountChangeEvent {

    /**
     * 实例数量
     */
    private Integer instanceCount;

    public InstanceCountChangeEvent(Integer instanceCount) {
        this.instanceCount = instanceCount;
    }

    public Integer getInstanceCount() {
        return instanceCount;
    }
}
