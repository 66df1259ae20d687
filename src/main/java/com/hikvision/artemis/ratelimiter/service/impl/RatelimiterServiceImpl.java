/*
 * Spring service that checks a consumer's call to an API against rate policies through a
 * Redis-backed limiter, and splits the QPS allowance evenly across running instances. When an
 * instance-count event brings a new count, the count is stored and every rate in RateQps is
 * refreshed with that node's share. calculateNodesPercent reads the same stored count.
 */
package com.hikvision.artemis.ratelimiter.service.impl;

import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.qps.RateQps;
import com.hikvision.artemis.ratelimiter.component.InstanceCountChangeEvent;
import com.hikvision.artemis.ratelimiter.component.RedisCustomerRatelimiter;
import com.hikvision.artemis.ratelimiter.service.RatelimiterService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Service
public class RatelimiterServiceImpl implements RatelimiterService {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(RatelimiterServiceImpl.class);

    @Autowired
    private RedisCustomerRatelimiter redisCustomerRatelimiter;

    @Autowired
    private RateQps rateQps;

    /**
     * Holds -1 until the first event arrives, so any first event with a non-null count other than
     * -1 triggers a refresh.
     */
    private int instanceCount = -1;

    @Override
    public void refreshFirst() {
    }

    @Override
    public boolean ratePolicyFilter(Long consumerId, Long apiId, List<Policy> policies) {
        // The limiter's answer is returned unchanged.
        return redisCustomerRatelimiter.consume(policies,consumerId,apiId);
    }

    @Override
    public Double calculateNodesPercent() {
        // Each instance gets an equal share, e.g. 4 instances give 0.25. Before the first instance
        // count (-1), or with one instance, the node keeps the full qps.
        return instanceCount > 1 ? 1.0 / instanceCount : 1.0;
    }

    /**
     * 根据可用节点数, 来计算qps配比
     * @param activeNodesCount 可用节点数
     * @return qps配比
     */
    private Double calculateQpsPercent(Integer activeNodesCount) {
        double percent = 1.0;
        // Counts of 1, 0 or below keep the full share of 1.0; 3 nodes give about 0.333.
        if(activeNodesCount > 1) {
            percent /= activeNodesCount;
            logger.info("QPS value is recalculated, calculated percentage = {}",percent);
        }
        return percent;
    }

   /**
     * 刷新流量表
     */
    private void refreshRate(Integer nodes) {
        Double percent = calculateQpsPercent(nodes);
        if (logger.isDebugEnabled()) {
            logger.debug("refresh restricted flow table，restricted flow percentage：" + percent);
        }
        //刷新流量表
        rateQps.refreshAll(percent);
    }

    @EventListener
    public void onInstanceCountChange(InstanceCountChangeEvent event) {
        // Null events or counts are ignored, leaving the stored count and the rates as they were.
        if(event == null || event.getInstanceCount() == null) {
            return;
        }
        //如果实例数与上次的数量不同, 则需要重新刷新rate
        if(!event.getInstanceCount().equals(instanceCount)) {
            // Stored before refreshing, so calculateNodesPercent already returns the new share.
            instanceCount = event.getInstanceCount();
            refreshRate(instanceCount);
        }
    }
}
