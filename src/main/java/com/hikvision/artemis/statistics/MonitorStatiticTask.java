/*
 * Buffers CallStatistic records in a lock-free queue and writes them to the database in batches of
 * at most 2000 through CallStatisticDao. A flush happens when an add pushes the count to 2000, or
 * when the scheduled timer finds any queued records. Both paths call tryLock on one shared lock,
 * so only one flush runs at a time; a caller that fails to get the lock skips the flush, and the
 * records stay queued. queueSize tracks the queue length so the threshold checks don't have to
 * count the queue.
 */
package com.hikvision.artemis.statistics;

import com.hikvision.artemis.statistics.dao.CallStatisticDao;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MonitorStatiticTask {


    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(MonitorStatiticTask.class);

    /**
     * 监视对象实例队列
     */
    private final Queue<CallStatistic> queue = new ConcurrentLinkedQueue<CallStatistic>();
    /**
     * 监视对象临时存储区最大数量
     */
    private final int queueMaxSize = 2000;
    /**
     * 当前队列大小
     */
    private AtomicInteger queueSize = new AtomicInteger();
    /**
     * 队列锁
     */
    private ReentrantLock lock = new ReentrantLock();

    @Autowired
    private CallStatisticDao dao;

    /**
     * 定时任务
     * <p/>
     * 该任务会检查队列，
     * 如果有可以入库的数据对象，则将该数据入库。
     */
    @Scheduled(initialDelay = 5000, fixedDelay = 30000)
    public void monitorTimer() {

        //获取定时器锁
        boolean isLock = lock.tryLock();
        if (!isLock) {
            return;
        }
        try {
            // If nothing is queued there is nothing to write; the finally block still releases the
            // lock.
            if (queueSize.get() <= 0) {
                return;
            }
            LOGGER.debug("一分钟定时监视统计任务开始执行：统计队列长度 = {} ", queueSize.get());
            // Runs on the scheduler thread and drains one batch per run. For example, 2500 queued
            // records leave 500 for the next run, which starts 30 seconds after this one ends.
            save();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 加入统计信息
     *
     * @param statistic
     */
    public void addCallStatistic(CallStatistic statistic) {
        if (statistic == null) {
            return;
        }
        queue.add(statistic);
        queueSize.incrementAndGet();
        // When an add reaches the threshold, the caller's own thread performs the database write.
        handlerCallStatistic();
    }

    /**
     * 处理队列中的统计信息
     */
    private void handlerCallStatistic() {
        //不超过2000条则不入库
        if (queueSize.get() < queueMaxSize) {
            return;
        }

        //获取锁
        boolean isLock = lock.tryLock();
        if (!isLock) {
            return;
        }

        //已获得锁
        try {
            // Checked again after locking, because another thread may have drained the queue
            // between the first check and acquiring the lock.
            if (queueSize.get() < queueMaxSize) {
                return;
            }
            save();
        } finally {
            lock.unlock();
        }

    }

    /**
     * 从统计信息队列中取出所有信息数据进行保存
     * 队列中数据大于2000则保存进队列前2000个元素
     */
    private void save() {
        //从队列中取出一段数据进行存储
        List<CallStatistic> list = new LinkedList<CallStatistic>();
        CallStatistic temp;
        // Polls until the queue is empty or 2000 items have been taken. The counter goes down once
        // per removed item, so it keeps matching the queue.
        do {
            temp = queue.poll();
            if (temp != null) {
                list.add(temp);
                queueSize.getAndDecrement();
            }

        } while (temp != null && list.size() < queueMaxSize);

        //保存入库
        save2db(list);
    }

    /**
     * 批量插入数据
     *
     * @param list
     */
    private void save2db(List<CallStatistic> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        long beginTime = 0;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("StatisticTaskThread is running. storage of statistical data = {}", list.size());
            beginTime = System.currentTimeMillis();
        }
        // The debug timing covers only the batch insert; when debug is off, beginTime stays 0 and
        // is not read.
        dao.batchSaveCallStatistic(list);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SQL execution time：{} ms", System.currentTimeMillis() - beginTime);
        }
    }
}
