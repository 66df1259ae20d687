/*
 * Names a backend parameter and where it travels, typed as ParamPosition; each field carries its
 * own Lombok getter and setter.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 后端参数
 */
@ApiModel(description = "后端参数")
public class BackendParamDTO {

    @ApiModelProperty(value = "后端参数名称", required = true, example = "reqName")
    @Getter
    @Setter
    private String name;

    @ApiModelProperty(value = "后端参数位置", required = true, example = "Query")
    @Getter
    @Setter
    private ParamPosition position;
}
