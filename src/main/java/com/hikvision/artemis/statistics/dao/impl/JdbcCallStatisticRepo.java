/*
 * Writes a batch of call statistics and their attached parameters through two JDBC batch inserts.
 * Each statistic first gets a fresh id from the shared idWorker. Each of its parameters gets its
 * own id, takes that statistic's id as s_id, and is gathered into one flat list. Statistics are
 * inserted before parameters, so every s_id already exists when the parameter rows go in.
 */
package com.hikvision.artemis.statistics.dao.impl;

import com.hikvision.artemis.statistics.dao.CallStatisticDao;
import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.sohu.idcenter.IdWorker;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Repository;

@Repository
public class JdbcCallStatisticRepo implements CallStatisticDao {

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private IdWorker idWorker = new IdWorker();

    private final String STATISTICS_SQL = "insert into call_statistic(s_id, api_name, consumer_name, client_addr, " +
            "response_time, status, fail_cause, time, response, response_type) values (:id, :apiName, :consumerName, " +
            ":clientAddr, :responseTime, :status, :failCause, :time, :response, :responseType)";

    private final String CALL_PARAM_SQL = "insert into call_param(id, param_name, param_pos, param_type, " +
            "param_value, s_id) values (:id, :paramName, :paramPos, :paramType, :paramValue, :sId)";

    @Override
    public void batchSaveCallStatistic(List<CallStatistic> callStatistics)  {
        if (callStatistics == null || callStatistics.isEmpty())
            return;
        // Example: two statistics, the first with three parameters and the second with none, draw
        // five ids and yield two statistic rows and three parameter rows.
        List<CallParam> callParams = new LinkedList<CallParam>();
        for (CallStatistic c : callStatistics) {
            long cId = idWorker.getId();
            c.setId(cId);
            if (CollectionUtils.isNotEmpty(c.getCallParams())) {
                for (CallParam p : c.getCallParams()) {
                    p.setsId(cId);
                    p.setId(idWorker.getId());
                    callParams.add(p);
                }
            }
            // After the call, every statistic passed in has callParams set to null; its parameters
            // stay reachable only through the flat list.
            c.setCallParams(null);
        }
        // createBatch binds each object's bean properties by name to the named placeholders, such
        // as :apiName.
        namedParameterJdbcTemplate.batchUpdate(STATISTICS_SQL, SqlParameterSourceUtils.createBatch(callStatistics.toArray()));
        if (!callParams.isEmpty()) {
            namedParameterJdbcTemplate.batchUpdate(CALL_PARAM_SQL, SqlParameterSourceUtils.createBatch(callParams.toArray()));
        }
    }
}
