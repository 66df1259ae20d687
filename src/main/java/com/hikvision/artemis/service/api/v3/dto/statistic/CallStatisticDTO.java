/*
 * Describes one recorded interface call for the statistics view: which interface was called, by
 * which partner and from which address, how long it took, what came back and any failure cause.
 * The parameters sent with the call are nested as CallParamDTO entries, whose sId is also labelled
 * as the call ID. Instances are filled through void setters, so they cannot be chained, and are
 * then serialized to JSON.
 */
package com.hikvision.artemis.service.api.v3.dto.statistic;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * @description: 接口调用统计结果DTO
 */
@ApiModel(description = "调用统计")
public class CallStatisticDTO {
    /**
     * The Long ID is written to JSON as a string, and dataType String makes the API docs show the
     * same type. This keeps values such as 896264199345111000, which is above 2^53, exact in
     * JavaScript clients.
     */
    @ApiModelProperty(value = "调用id",example = "896264199345111000",dataType = "String", required =true)
    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;
    @ApiModelProperty(value = "调用接口名称",example = "abc", required =true)
    private String apiName;
    @ApiModelProperty(value = "调用者IP地址",example = "10.22.66.85", required =true)
    private String clientAddr;
    @ApiModelProperty(value = "调用者合作方名称",example = "ConsumerABC", required =true)
    private String consumerName;
    /**
     * Elapsed time in milliseconds; as a primitive long it defaults to 0 when never set.
     */
    @ApiModelProperty(value = "调用耗时，单位毫秒",example = "235", required =true)
    private long responseTime;
    @ApiModelProperty(value = "接口响应数据",example = "data", required =true)
    private String response;
    @ApiModelProperty(value = "接口响应ContentType",example = "application/json", required =true)
    private String responseType;
    /**
     * As a primitive int, this field reads as 0 when unset and cannot then be told apart from a
     * real status of 0.
     */
    @ApiModelProperty(value = "接口响应状态",example = "0", required =true)
    private int status;
    /**
     * Kept as plain text; this class does no parsing or format check.
     */
    @ApiModelProperty(value = "调用时间",example = "0", required =true)
    private String time;
    @ApiModelProperty(value = "错误信息",example = "0", required =true)
    private String failCause;
    /**
     * Holds null until set, so code that iterates it must allow for a missing list as well as an
     * empty one.
     */
    @ApiModelProperty(value = "调用入参",example = "0", required =true)
    private List<CallParamDTO> callParams;

    public Long getId() {
        return id;
    }

    public String getApiName() {
        return apiName;
    }

    public String getClientAddr() {
        return clientAddr;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseType() {
        return responseType;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getFailCause() {
        return failCause;
    }

    public List<CallParamDTO> getCallParams() {
        return callParams;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFailCause(String failCause) {
        this.failCause = failCause;
    }

    public void setCallParams(List<CallParamDTO> callParams) {
        this.callParams = callParams;
    }
}
