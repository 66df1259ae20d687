package com.hikvision.artemis.service.api.v3.dto.apimgr;

import com.hikvision.artemis.service.api.v3.validator.constraint.ObjectModelConstraint;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 接口入参
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel(description = "接口入参")
public class InputParamDTO {

    @ApiModelProperty(value = "唯一标识，更新入参信息时必须传入该字段", readOnly = true, example = "28")
    private Long id;

    @ApiModelProperty(value = "参数名称", required = true, example = "pageNo")
    @NotBlank
    private String name;

    @ApiModelProperty(value = "参数位置", required = true, example = "Query",
            allowableValues = "Body,Query,Head,FormData,Path")
    @NotNull
    private ParamPosition position;

    @ApiModelProperty(value = "参数类型", required = true, example = "Number",
            allowableValues = "String,Number,Boolean,Enum,Array,Object,File")
    @NotBlank
    private String type;

    @ApiModelProperty(value = "参数示例", example = "1")
    private String example;

    @ApiModelProperty(value = "参数顺序，以升序排序", example = "0")
    private Integer oder;

    @ApiModelProperty(value = "参数默认值。当用户未传该参数且参数非必填时，网关使用默认值当做参数值进行请求", example = "1")
    private String defaultValue;

    @ApiModelProperty(value = "参数描述", example = "页码")
    private String description;

    /**
     * Optional; when present it describes the parameter's structure as a tree of fields. The
     * constraint checks the whole tree itself; there is no @Valid cascade.
     */
    @ApiModelProperty(value = "用于描述参数是一个已序列化对象的数据结构")
    @ObjectModelConstraint
    private InputParamObjectModelDTO model;

    @ApiModelProperty(value = "后端参数")
    private BackendParamDTO backendParam;

    /**
     * Derived from the default value when read; clients need not send it.
     */
    @ApiModelProperty(value = "参数是否在文档中显示", example = "true", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private boolean displayInDocument;

    /**
     * Stored as the inverse of the model's nullable flag, so it must be given.
     */
    @ApiModelProperty(value = "参数是否必填", required = true, example = "true")
    @NotNull
    private Boolean required;
}
