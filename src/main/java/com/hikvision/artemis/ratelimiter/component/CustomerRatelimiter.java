/*
 * Limits calls per consumer and API against a list of policies, and leaves storage to the two
 * abstract methods. consume first reads each policy's count through countByKey and rejects if any
 * count already exceeds its quota. It then maps each policy type to a window length and calls
 * calcRemainingLimit, which counts the call and returns what remains. Keys come from
 * RedisGenerator.PolicyBuilder, built from consumer, API and policy type.
 */
package com.hikvision.artemis.ratelimiter.component;

import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.util.RedisGenerator;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface CustomerRatelimiter {

    /**
     * 按策略检查并累加调用次数
     * @return 任一策略超出限额时返回false
     */
    default boolean consume(List<Policy> policies, Long consumerId, Long apiId){
        // 先计算，不自增

        // 用的策略类型时间段基本都不同，所以直接遍历即可
        for(Policy p : policies){
            String key = RedisGenerator.PolicyBuilder.generateKey(consumerId,apiId,p.getPolicyTime());
            Long count = countByKey(key);
            // The test is strictly greater, so a stored count equal to the quota passes here and
            // is left to the counting pass.
            if(count != null && count > p.getQuota()){
                return false;
            }
        }
        // 执行自增操作
        Long refreshInterval = 0L;
        // An unknown policy type keeps the interval of the previous policy, or 0 if it is the
        // first.
        for(Policy policy : policies){
            Integer policyType = policy.getPolicyTime();
            switch (policyType) {
                // 1分钟
                case 0:
                    refreshInterval = TimeUnit.MINUTES.toMillis(1);
                    break;
                case 1:
                    // 1小时
                    refreshInterval = TimeUnit.HOURS.toMillis(1);
                    break;
                case 2:
                    // 1天 1天的毫秒数 60 * 60 * 24 * 1000
                    refreshInterval = TimeUnit.DAYS.toMillis(1);
                    break;
                default:
                    break;

            }
            String key = RedisGenerator.PolicyBuilder.generateKey(consumerId,apiId,policyType);

            // 计算该策略下剩余的可用调用次数
            Long remaining = calcRemainingLimit(key, refreshInterval, policy.getQuota());

            // Counts already added for earlier policies stay added when a later policy rejects the
            // call.
            if(remaining < 0){
                return false;
            }
        }
        return true;

    }

    /**
     * 根据key查询缓存中的策略统计
     * @param key
     * @return 缓存中的key对应的值 可能无值 返回null
     */
    public Long countByKey(String key);

    /**
     * 计算剩余的可用调用次数
     * @param key 该策略类型的缓存key
     * @param refreshInterval 刷新周期间隔，一般和策略类型息息相关，1ms为单位
     * @param quota 限额
     * @return 剩余可用次数，超出限额时为-1
     */
    public Long calcRemainingLimit(String key, Long refreshInterval, Long quota);
}
