/*
 * Declares a single batch write for call statistic records; callers pass the whole list at once.
 */
package com.hikvision.artemis.statistics.dao;

import com.hikvision.artemis.statistics.model.CallStatistic;

import java.util.List;

public interface CallStatisticDao {

    /**
     * 批量增加调用统计记录
     * @param callStatistics
     */
     void batchSaveCallStatistic(List<CallStatistic> callStatistics);
}
