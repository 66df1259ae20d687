/*
 * Declares MapStruct conversions from call-statistic entities and their call parameters to v3
 * DTOs. The single-record method renders time as an ISO string in the server's default time zone.
 * The list methods apply the element methods to each item, and those element methods also convert
 * the nested callParams.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.service.api.v3.dto.statistic.CallParamDTO;
import com.hikvision.artemis.service.api.v3.dto.statistic.CallStatisticDTO;
import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * The implementation is generated by MapStruct and obtained through Mappers.getMapper in the REST
 * services.
 */
@Mapper
public interface CallStatisticMapper {
    @Mappings({
            // callParams is named explicitly, and time is rendered from the entity's epoch
            // milliseconds in the default zone; the expression calls getTime() with no null guard.
            @Mapping(target = "callParams", source = "callParams"),
            @Mapping(target = "time", expression = "java(com.hikvision.timeconvert.TimeConvert.UTCTimeToISOTime(callStatistic.getTime().getTime(),java.util.TimeZone.getDefault().getID()))")
    })
    CallStatisticDTO toCallStatisticDTO(CallStatistic callStatistic);
    /**
     * Converts each element with toCallStatisticDTO, so list results get the same time formatting
     * as single lookups.
     */
    List<CallStatisticDTO> totoCallStatisticDTO(List<CallStatistic> callStatistics);
    /**
     * Converts one call parameter by matching property names.
     */
    CallParamDTO toCallParamDTO(CallParam callParam);
    /**
     * MapStruct can use this list method for the callParams property of toCallStatisticDTO.
     */
    List<CallParamDTO> toCallParamDTO(List<CallParam> callParams);

}
