/*
 * Converts call-statistic records and their parameters into DTOs for the v3 REST layer.
 * toCallStatisticDTO copies the scalar fields and turns the parameter set into a list through
 * callParamSetToCallParamDTOList, which hands each element to toCallParamDTO. It also renders the
 * record time as ISO text. The list methods apply the single-item converters in iteration order,
 * so a null list yields null and a null element yields a null entry.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.service.api.v3.dto.statistic.CallParamDTO;
import com.hikvision.artemis.service.api.v3.dto.statistic.CallStatisticDTO;
import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.timeconvert.TimeConvert;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class CallStatisticMapperImpl implements CallStatisticMapper {

  @Override
  public CallStatisticDTO toCallStatisticDTO(CallStatistic callStatistic) {
    if (callStatistic == null) {
      return null;
    }

    CallStatisticDTO callStatisticDTO = new CallStatisticDTO();

    // The set's iteration order decides the order of the resulting list, and a null set leaves
    // callParams null.
    callStatisticDTO.setCallParams(callParamSetToCallParamDTOList(callStatistic.getCallParams()));
    callStatisticDTO.setId(callStatistic.getId());
    callStatisticDTO.setApiName(callStatistic.getApiName());
    callStatisticDTO.setClientAddr(callStatistic.getClientAddr());
    callStatisticDTO.setConsumerName(callStatistic.getConsumerName());
    // responseTime and status are copied only when non-null, so these DTO setters are never handed
    // a null.
    if (callStatistic.getResponseTime() != null) {
      callStatisticDTO.setResponseTime(callStatistic.getResponseTime());
    }
    callStatisticDTO.setResponse(callStatistic.getResponse());
    callStatisticDTO.setResponseType(callStatistic.getResponseType());
    if (callStatistic.getStatus() != null) {
      callStatisticDTO.setStatus(callStatistic.getStatus());
    }
    callStatisticDTO.setFailCause(callStatistic.getFailCause());
    // The record's time must be non-null here. Its epoch milliseconds are formatted in the
    // server's default zone, so the same record can render differently on hosts set to different
    // zones.
    callStatisticDTO.setTime(TimeConvert.UTCTimeToISOTime(callStatistic.getTime().getTime(),
        TimeZone.getDefault().getID()));

    return callStatisticDTO;
  }

  @Override
  public List<CallStatisticDTO> totoCallStatisticDTO(List<CallStatistic> callStatistic) {
    if (callStatistic == null) {
      return null;
    }

    // Sized to the input, and filled in the input's order.
    List<CallStatisticDTO> list = new ArrayList<CallStatisticDTO>(callStatistic.size());
    for (CallStatistic callStatistic1 : callStatistic) {
      list.add(toCallStatisticDTO(callStatistic1));
    }

    return list;
  }

  @Override
  public CallParamDTO toCallParamDTO(CallParam callParam) {
    if (callParam == null) {
      return null;
    }

    CallParamDTO callParamDTO = new CallParamDTO();

    // The id is copied only when present; the other four fields are copied even when null.
    if (callParam.getId() != null) {
      callParamDTO.setId(callParam.getId());
    }
    callParamDTO.setParamName(callParam.getParamName());
    callParamDTO.setParamPos(callParam.getParamPos());
    callParamDTO.setParamType(callParam.getParamType());
    callParamDTO.setParamValue(callParam.getParamValue());

    return callParamDTO;
  }

  @Override
  public List<CallParamDTO> toCallParamDTO(List<CallParam> callParam) {
    if (callParam == null) {
      return null;
    }

    List<CallParamDTO> list = new ArrayList<CallParamDTO>(callParam.size());
    for (CallParam callParam1 : callParam) {
      list.add(toCallParamDTO(callParam1));
    }

    return list;
  }

  /**
   * Only toCallStatisticDTO uses this, to turn the record's unordered parameter set into the list
   * the DTO holds.
   */
  protected List<CallParamDTO> callParamSetToCallParamDTOList(Set<CallParam> set) {
    if (set == null) {
      return null;
    }

    List<CallParamDTO> list = new ArrayList<CallParamDTO>(set.size());
    for (CallParam callParam : set) {
      list.add(toCallParamDTO(callParam));
    }

    return list;
  }
}
