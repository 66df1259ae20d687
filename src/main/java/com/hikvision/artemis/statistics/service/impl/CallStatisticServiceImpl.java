/*
 * Implements the call statistic service on top of the two Spring Data repositories. Searches hand
 * the filter arguments to DynFilterSpecification and page through the results. Single lookups
 * attach the parameter set with a second query. Purges delete parameter rows before statistic
 * rows, using the SQL form that matches the configured database type. The class-level transaction
 * wraps each public method, so both purge deletes commit or roll back together.
 */
package com.hikvision.artemis.statistics.service.impl;

import com.hikvision.artemis.common.DatabaseType;
import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.artemis.statistics.repository.CallParamRepository;
import com.hikvision.artemis.statistics.repository.CallStatisticRepository;
import com.hikvision.artemis.statistics.repository.DynFilterSpecification;
import com.hikvision.artemis.statistics.service.CallStatisticService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CallStatisticServiceImpl implements CallStatisticService {

    private static final HikGaLogger LOGGER =
            HikGaLoggerFactory.getLogger(CallStatisticServiceImpl.class);

    @Autowired
    private CallStatisticRepository callStatisticRepository;

    @Autowired
    private CallParamRepository callParamRepository;

    @Override
    public Page<CallStatistic> findCallStatisticsByDynFilter(String consumerName, Date startTime, Date endTime,
                                                             Integer status, String apiName, String paramValue,
                                                             String response, int page, int size, String sortStr,
                                                             String sortType) {
        // Sort.Direction.fromString accepts asc or desc in any letter case and throws
        // IllegalArgumentException for other values; the specification also orders by sortStr on
        // its own.
        Pageable pageable = new PageRequest(page,size,Sort.Direction.fromString(sortType), sortStr);
        Page<CallStatistic> callStatisticPage = callStatisticRepository.findAll(DynFilterSpecification.dynFilter(consumerName, startTime, endTime, status, apiName, paramValue, response, sortStr, sortType), pageable);
        return callStatisticPage;
    }

    @Override
    public CallStatistic findById(Long sId) {
        // Returns null when no statistic has this sId; otherwise the parameters are loaded by a
        // separate query and set on the returned entity.
        CallStatistic c = callStatisticRepository.findBySId(sId);
        if (c != null) {
            Set<CallParam> callParams = callParamRepository.findBySId(sId);
            c.setCallParams(callParams);
        }
        return c;
    }

    @Override
    public void deleteCallStatisticsOutOfDate(Date time) {
        int paramDeleted = 0;
        int statisticDeleted = 0;
        // A new formatter is created on each call and used only to print the cut-off time in the
        // log line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long start = System.currentTimeMillis();
        // call_param rows reference call_statistic, so they are removed first
        if (DatabaseType.getName().equals(DatabaseType.Name.POSTGRESQL)) {
            paramDeleted = callParamRepository.deleteBeforeTimeForPg(time);
        } else {
            paramDeleted = callParamRepository.deleteBeforeTimeForOracle(time);
        }
        // Example: if five parameters belong to two statistics older than time, the log reports 5
        // call param records and 2 call statistic records.
        statisticDeleted = callStatisticRepository.deleteBeforeTime(time);
        LOGGER.info("Delete statistic before {} cost {} ms. Deleted {} call param record and {} call statistic records."
                , format.format(time), System.currentTimeMillis() - start, paramDeleted, statisticDeleted);
    }
}
