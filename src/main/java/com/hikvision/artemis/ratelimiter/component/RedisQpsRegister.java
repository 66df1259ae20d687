/*
 * Registers this process in Redis with a heartbeat key that lapses after 10 seconds and is
 * rewritten every 7 seconds, so a stopped instance drops out within about 10 seconds. On each tick
 * it counts the keys under the instance prefix. When the count differs from the last one seen, it
 * publishes an InstanceCountChangeEvent; because instanceCount starts at -1, the first successful
 * tick always publishes. Redis connection failures are logged, and the next tick tries again.
 */
package com.hikvision.artemis.ratelimiter.component;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @className: RedisQpsRegister
 * @description: 维护服务进程心跳（设置EXPIRE超时），计算当前集群节点数，节点数变更时发布事件通知刷新QPS。
 **/
@Component
public class RedisQpsRegister {

    /**
     * 设置EXPIRE超时时间(秒)
     */
    private static final int EXPIRE_TIME = 10;

    /**
     * 客户端节点自定义前缀
     */
    private static final String KEY_PREFIX = "artemis:instance:";
    private static final String KEY_PATTERN = KEY_PREFIX + "*";

    /**
     * redis操作的key
     */
    private String key = null;

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(RedisQpsRegister.class);

    /**
     * redis
     */
    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * 实例节点数量值
     */
    private int instanceCount = -1;

    /**
     * 注册保活，刷新TTL
     */
    private void keepAlive(){
        // The value is set before the TTL because a plain Redis SET clears any existing TTL.
        redisTemplate.boundValueOps(getKey()).set(getKey());
        redisTemplate.boundSetOps(getKey()).expire(EXPIRE_TIME, TimeUnit.SECONDS);
    }

    /**
     * 获取当前集群节点数量
     * @return 节点数量值
     */
    public int calculateInstanceCount(){
        return redisTemplate.keys(KEY_PATTERN).size();
    }

    /**
     * 每7秒执行一次
     */
    @Scheduled(fixedRate=7 * 1000)
    private void run() {
        try {
            keepAlive();

            // The count includes this instance's own key, which was refreshed just above.
            int c = calculateInstanceCount();
            // 节点数值发生变更才进行广播
            if (c != instanceCount) {
                instanceCount = c;
                // 广播强制刷新QPS值
                eventPublisher.publishEvent(new InstanceCountChangeEvent(instanceCount));
            }
        } catch (RedisConnectionFailureException e){
            // 定时任务中捕获异常，避免redis未启动情况下，中断程序
            logger.warnWithErrorCode(
                    ErrorCode.ARTEMIS_RATELIMILTER.REDIS_CONNECT_FAILURE.getCode(),
                    ErrorCode.ARTEMIS_RATELIMILTER.REDIS_CONNECT_FAILURE.getExplain(),
                    e);
        }
    }

    /**
     * 获取当前服务实例key
     * @return redis存储实例key
     */
    private String getKey(){
        if (key == null){
            // Built on first use and reused on every later tick.
            key = KEY_PREFIX + ServiceParameter.getInstanceIndex();
        }
        return key;
    }
}
