/*
 * Serves call-statistic queries and one on/off setting for whether responses are kept in the call
 * log. Searches turn ISO time strings into Dates, parse an optional "field:direction" sort string,
 * shift the 1-based page number to Spring's 0-based index, and map each CallStatistic entity to a
 * DTO. The setting is read and written through CommonConfigService under one fixed key, so a value
 * stored by the update method is what the query method reads.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.apimanager.model.CommonConfig;
import com.hikvision.artemis.apimanager.service.CommonConfigService;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.provider.service.v3.mapper.CallStatisticMapper;
import com.hikvision.artemis.rest.provider.service.v3.mapper.CommonConfigMapper;
import com.hikvision.artemis.service.api.v3.api.StatisticRestService;
import com.hikvision.artemis.service.api.v3.dto.common.CommonConfigDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.statistic.CallStatisticDTO;
import com.hikvision.artemis.service.api.v3.dto.statistic.StatisticSearchCondition;
import com.hikvision.artemis.service.api.v3.dto.statistic.StatisticStatusDTO;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.artemis.statistics.service.CallStatisticService;
import com.hikvision.timeconvert.TimeConvert;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class StatisticRestServiceImpl implements StatisticRestService {


    /**
     * Supplies single-record lookup and the dynamic filtered, paged search.
     */
    @Autowired
    private CallStatisticService callStatisticService;

    /**
     * Stores the key/value configuration behind the response-logging switch.
     */
    @Autowired
    private CommonConfigService commonConfigService;

    /**
     * Converts statistics entities to DTOs, including the time format used in responses.
     */
    private CallStatisticMapper mapper = Mappers.getMapper(CallStatisticMapper.class);


    @Override
    public DataResponse<CallStatisticDTO> searchById(@Valid SearchByIdDTO req) {
        // The entity is mapped straight into the response with no existence check.
        CallStatistic callStatistic = callStatisticService.findById(req.getId());
        return DataResponse.success(mapper.toCallStatisticDTO(callStatistic));
    }

    @Override
    public PageResponse<CallStatisticDTO> searchByConditions(@Valid StatisticSearchCondition req) {
        //UTC格式的字符串转化成date
        Date startTime = null;
        Date endTime = null;
        // If either time fails to parse, the search is rejected rather than run without that
        // bound.
        try {
            // ISOTimeToUTCTime yields epoch milliseconds, and wrapping them in Date gives the
            // bounds passed to the filter query.
            startTime = new Date(TimeConvert.ISOTimeToUTCTime(req.getStartTime()));
            endTime = new Date(TimeConvert.ISOTimeToUTCTime(req.getEndTime()));
        } catch (ParseException e) {
            return PageResponse.fail();
        }

        //排序字段
        String sortString = req.getSortStr();
        String[] sortStrArr = null;
        // Defaults used when no sort string is given: sort by time, newest first.
        String sortStr = "time";
        String sortType = "desc";
        if (sortString != null) {
            // For example, "status:asc" gives field status and direction asc, and "status" alone
            // keeps desc; anything after a second colon is ignored. ":" splits to an empty array,
            // so both defaults stay, while "" splits to one empty element and the field becomes
            // "".
            sortStrArr = sortString.split(":");
            if (sortStrArr.length > 0) {
                sortStr = sortStrArr[0];
                if (sortStrArr.length > 1) {
                    sortType = sortStrArr[1];
                }
            }
        }

        // The page number is made 0-based here, and the sort field and direction are passed as
        // plain strings for the service to interpret.
        Page<CallStatistic> callStatistics = callStatisticService.findCallStatisticsByDynFilter(
                req.getConsumerName(), startTime, endTime, req.getStatus(),
                req.getApiName(), req.getParamValue(), req.getResponse(), req.getPageNo() - 1,
                req.getPageSize(), sortStr, sortType);

        List<CallStatisticDTO> list = mapper.totoCallStatisticDTO(callStatistics.getContent());
        // As in the other paged endpoints, the size is the requested page size and the page index
        // is turned back to 1-based.
        return PageResponse.success(callStatistics.getSize(),
                callStatistics.getNumber() + 1, callStatistics.getTotalElements(),list);

    }


    @Override
    public DataResponse<Boolean> queryCallStatisticConfig() {
        // The same key is written by updateCallStatisticConfig, so the two methods share this one
        // stored setting.
        CommonConfig commonConfig = commonConfigService.findByConfigKey("artemis_log_response_reserve");
        // Only the exact lowercase string "true" enables the switch; a missing row or any other
        // value, such as "TRUE" or "1", reads as false.
        if (null != commonConfig && "true".equals(commonConfig.getConfigValue())) {
            return DataResponse.success(true);
        }
        return DataResponse.success(false);
    }

    @Override
    public DataResponse<CommonConfigDTO> updateCallStatisticConfig(@Valid StatisticStatusDTO statisticStatusDTO) {
        // A fresh mapper instance is looked up on each call instead of being kept in a field.
        CommonConfigMapper configMapper = Mappers.getMapper(CommonConfigMapper.class);
        // Creates the row if the key is absent or overwrites its value otherwise, and returns the
        // stored config to be echoed back.
        CommonConfig commonConfig = commonConfigService.saveOrUpdateByKeyAndValue("artemis_log_response_reserve", statisticStatusDTO.getStatus());
        return DataResponse.success(configMapper.toCommonConfigDTO(commonConfig));
    }
}
