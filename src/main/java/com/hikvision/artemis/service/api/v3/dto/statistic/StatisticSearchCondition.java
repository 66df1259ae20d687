/*
 * Holds the filters for searching recorded calls: partner name, interface name, parameter value,
 * response text and result status, within a required start and end time. The model description
 * states that all filters combine with logical AND. The class also inherits the fields of
 * PageRequest, and sortStr names the order. Nothing here parses or cross-checks the values, so
 * format and range are left to the code that uses them.
 */
package com.hikvision.artemis.service.api.v3.dto.statistic;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * @description: 调用统计检索条件
 */
@ApiModel(description = "调用统计条件，检索条件之间是‘与’的关系")
public class StatisticSearchCondition extends PageRequest {
    @ApiModelProperty(value = "合作方名称", example = "合作方A", required = false)
    private String consumerName;

    @ApiModelProperty(value = "接口名称", example = "名单库人员属性检索", required = false)
    private String apiName;

    @ApiModelProperty(value = "参数值", example = "22136615", required = false)
    private String paramValue;

    @NotNull
    @ApiModelProperty(value = "开始时间", readOnly = true, example = "2018-01-01T18:00:21", required = true)
    private String startTime;

    @NotNull
    @ApiModelProperty(value = "结束时间", readOnly = true, example = "2018-01-01T19:00:21", required = true)
    private String endTime;

    /**
     * As a boxed Integer, this filter can be left null, unlike the primitive status in
     * CallStatisticDTO. No constraint limits it to 0 and 1.
     */
    @ApiModelProperty(value = "调用结果:0表示失败，1表示成功", example = "0")
    private Integer status;

    @ApiModelProperty(value = "返回结果", example = "", required = false)
    private String response;

    /**
     * Text of the form field:direction, as in time:desc; this class neither splits nor checks it.
     */
    @ApiModelProperty(value = "排序字段", example = "time:desc", required = false)
    private String sortStr;

    public String getConsumerName() {
        return consumerName;
    }

    public StatisticSearchCondition setConsumerName(String consumerName) {
        this.consumerName = consumerName;
        return this;
    }

    public String getApiName() {
        return apiName;
    }

    public StatisticSearchCondition setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public String getParamValue() {
        return paramValue;
    }

    public StatisticSearchCondition setParamValue(String paramValue) {
        this.paramValue = paramValue;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public StatisticSearchCondition setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public StatisticSearchCondition setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public StatisticSearchCondition setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public StatisticSearchCondition setResponse(String response) {
        this.response = response;
        return this;
    }

    public String getSortStr() {
        return sortStr;
    }

    public StatisticSearchCondition setSortStr(String sortStr) {
        this.sortStr = sortStr;
        return this;
    }
}
