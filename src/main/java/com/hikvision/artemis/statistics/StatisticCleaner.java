/*
 * Scheduled job, run on the statistic.cron expression, that deletes call statistics older than a
 * retention window counted in days. Each run computes the cutoff as the current time minus
 * DAYS_TO_KEEP days and passes it to CallStatisticService. Failures are logged with an error code
 * and are not rethrown, so the scheduler keeps firing.
 */
package com.hikvision.artemis.statistics;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.statistics.repository.CallStatisticRepository;
import com.hikvision.artemis.statistics.service.CallStatisticService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class StatisticCleaner {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(StatisticCleaner.class);

    /**
     * 默认保留30天
     */
    @Value("${statistic.persistence.cycle}")
    private int DAYS_TO_KEEP = 30;

    @Autowired
    CallStatisticRepository callStatisticRepository;
    @Autowired
    CallStatisticService callStatisticService;

    @Scheduled(cron = "${statistic.cron}")
    public void cleanStatistics() {
        LOGGER.info("Start clean statistics...");
        try {
            // The injected statistic.persistence.cycle value overwrites the initializer of 30. For
            // example, with 30 and a run at noon, the cutoff passed is noon 30 days earlier,
            // because DateUtils.addDays keeps the time of day.
            callStatisticService.deleteCallStatisticsOutOfDate(DateUtils.addDays(new Date(), -DAYS_TO_KEEP));
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.CLEAN_STATISTIC_TASK_FAILED.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.CLEAN_STATISTIC_TASK_FAILED.getExplain(), e);
        }
        LOGGER.info("Clean statistics task finished successfully...");
    }
}
