/*
 * Service contract for querying call statistics with optional filters and paging, loading one by
 * id, and purging records older than a given time.
 */
package com.hikvision.artemis.statistics.service;

import com.hikvision.artemis.statistics.model.CallStatistic;

import java.util.Date;

import org.springframework.data.domain.Page;

public interface CallStatisticService {
    /**
     * page is a zero-based page index and size is the page length, as in Spring Data paging.
     */
    Page<CallStatistic> findCallStatisticsByDynFilter(String consumerName, Date startTime,
                                                     Date endTime, Integer status, String apiName, String paramValue,
                                                      String response, int page, int size, String sortStr, String sortType);
    CallStatistic findById(Long sId);

    /**
     * 删除这个时间之前的调用统计及其参数
     * @param time
     */
    void deleteCallStatisticsOutOfDate(Date time);
}
