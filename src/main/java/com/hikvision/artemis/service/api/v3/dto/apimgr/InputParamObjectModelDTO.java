/*
 * Describes one request parameter by adding a value range, a backend mapping name and position,
 * default and constant values, and nested child parameters to the inherited model. Every setter
 * here returns this, and @Valid on children makes bean validation cascade into each nested
 * parameter at every depth.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Collections;
import java.util.List;

import javax.validation.Valid;

/**
 * Input parameter model. The children field makes it a tree, so one parameter can hold nested
 * parameters.
 */
@ApiModel(description = "请求参数数据模型")
public class InputParamObjectModelDTO extends ObjectModelDTO {

    @ApiModelProperty(value = "字段值范围", example = "[1,infinity)")
    private String allowableValues;
    @ApiModelProperty(value = "后端参数名称，默认和name字段值一致", example = "Field B")
    private String mappingName;
    @ApiModelProperty(value = "参数映射位置，用于表示该字段原来所处位置，默认为参数处于Body中", example = "Query", allowableValues = "Query,Head,Body")
    private ParamPosition mappingPosition;
    @ApiModelProperty(value = "参数默认值。与required字段互斥，当required = true时，defaultValue不生效。当用户未传该参数且参数非必填时，网关会使用默认值当做参数值进行请求", example = "5234")
    private String defaultValue;
    @ApiModelProperty(value = "常量参数值。当本字段为非null时，该参数为常量参数，参数值以constantValue值为准。", example = "555")
    private String constantValue;
    @ApiModelProperty("子字段")
    @Valid
    private List<InputParamObjectModelDTO> children = Collections.emptyList();


    /**
     * Setters return this for chaining. Inherited setters return ObjectModelDTO, so call these
     * before any inherited setter in a chain.
     */
    public InputParamObjectModelDTO setAllowableValues(String allowableValues) {
        this.allowableValues = allowableValues;
        return this;
    }

    public InputParamObjectModelDTO setMappingName(String mappingName) {
        this.mappingName = mappingName;
        return this;
    }

    public InputParamObjectModelDTO setMappingPosition(ParamPosition mappingPosition) {
        this.mappingPosition = mappingPosition;
        return this;
    }

    public InputParamObjectModelDTO setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public InputParamObjectModelDTO setConstantValue(String constantValue) {
        this.constantValue = constantValue;
        return this;
    }

    public InputParamObjectModelDTO setChildren(List<InputParamObjectModelDTO> children) {
        // Stores the caller's list itself without copying it; a null argument is kept and is then
        // what getChildren returns.
        this.children = children;
        return this;
    }

    public String getAllowableValues() {
        return allowableValues;
    }

    public String getMappingName() {
        return mappingName;
    }

    public ParamPosition getMappingPosition() {
        return mappingPosition;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getConstantValue() {
        return constantValue;
    }

    public List<InputParamObjectModelDTO> getChildren() {
        // Returns the stored list itself, so changes the caller makes to it show up in this
        // object.
        return children;
    }
}
