/*
 * Spring configuration that exposes a ThreadPoolTaskExecutor bean named statisticThreadPool. The
 * pool is sized from statistic.thread.* properties, with defaults of 3 core threads, 5 maximum
 * threads, a 1000-task queue and a 300-second idle timeout.
 */
package com.hikvision.artemis.statistics;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class StatisticTaskExecutor {


    /**
     * 表示维持的最小的活动线程数目(核心线程数)
     */
    @Value("${statistic.thread.corePoolSize:3}")
    private int corePoolSize;
    /**
     * 表示系统中最大的线程数目
     */
    @Value("${statistic.thread.maxPoolSize:5}")
    private int maxPoolSize;
    /**
     * 表示能持有任务的队列的大小
     */
    @Value("${statistic.thread.queueCapacity:1000}")
    private int queueCapacity;
    /**
     * 线程生存时间，表示如果一个线程处于空闲状态的时间超过了该值，
     * 并且当前的线程数目大于corePoolSize时，该线程会终止，直到线程数目不大于corePoolSize。
     */
    @Value("${statistic.thread.keepAliveSeconds:300}")
    private int keepAliveSeconds;

    @Bean(name = "statisticThreadPool")
    public ThreadPoolTaskExecutor threadPoolExecutor() {

        // Under ThreadPoolExecutor rules, threads beyond the core ones start only after the queue
        // is full. With the defaults, once 5 threads are busy and 1000 tasks are queued, further
        // tasks are rejected.
        ThreadPoolTaskExecutor threadPoolExecutor = new ThreadPoolTaskExecutor();
        threadPoolExecutor.setCorePoolSize(corePoolSize);
        threadPoolExecutor.setMaxPoolSize(maxPoolSize);
        threadPoolExecutor.setQueueCapacity(queueCapacity);
        threadPoolExecutor.setKeepAliveSeconds(keepAliveSeconds);
        // Worker threads are created in a thread group with this name.
        threadPoolExecutor.setThreadGroupName("Statistics-ThreadPool");
        return  threadPoolExecutor;
    }

}
