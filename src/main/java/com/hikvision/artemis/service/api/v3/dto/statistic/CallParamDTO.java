/*
 * Describes one input parameter of a recorded interface call: its name, position, type and value,
 * linked to the call by sId. Objects are filled through plain void setters, and a CallStatisticDTO
 * holds a list of them as its callParams.
 */
package com.hikvision.artemis.service.api.v3.dto.statistic;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @description: 接口调用参数统计结果DTO
 */
@ApiModel(description = "接口调用入参")
public class CallParamDTO {
    /**
     * Written to JSON as a string, so clients that read numbers as doubles keep every digit of IDs
     * above 2^53 (9007199254740992).
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    private String paramName;
    private String paramPos;
    private String paramType;
    private String paramValue;
    /**
     * As a primitive long, this field reads as 0 rather than null when unset. It is labelled as
     * the call ID, the same label as the id of CallStatisticDTO.
     */
    @ApiModelProperty(value = "调用id",example = "896264199345111000", required =true)
    private long sId;

    public long getId() {
        return id;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamPos() {
        return paramPos;
    }

    public String getParamType() {
        return paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public long getSId() {
        return sId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamPos(String paramPos) {
        this.paramPos = paramPos;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setSId(long sId) {
        this.sId = sId;
    }
}
