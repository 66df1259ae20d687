/*
 * Declares start-up QPS initialisation, a policy check per consumer and API, and this node's share
 * of the cluster's instances.
 */
package com.hikvision.artemis.ratelimiter.service;

import com.hikvision.artemis.policy.model.Policy;

import java.util.List;

public interface RatelimiterService {

    /**
     * 初始化QPS限流器
     */
    void refreshFirst();

    boolean ratePolicyFilter(Long consumerId, Long apiId, List<Policy> commonPolicies);

    /**
     * 计算节点实例占比，提供给API修改的时候使用
     */
     Double calculateNodesPercent();

}
