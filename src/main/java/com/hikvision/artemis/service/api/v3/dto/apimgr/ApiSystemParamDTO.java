/*
 * Maps one gateway system parameter, placed in Query, Head, Path or FormData, onto a backend
 * parameter name. Each field carries its own Lombok getter and setter, and there are no validation
 * annotations, so the required flags only shape the Swagger docs.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@ApiModel(description = "接口系统参数")
public class ApiSystemParamDTO {
    @ApiModelProperty(value = "唯一标识，更新信息时必须传入该字段", readOnly = true, example = "932")
    @Getter
    @Setter
    private Long id;

    @ApiModelProperty(value = "系统参数名称", required = true, example = "systemId")
    @Getter
    @Setter
    private String name;

    @ApiModelProperty(value = "参数位置", required = true, example = "Query",
            allowableValues = "Query,Head,Path,FormData")
    @Getter
    @Setter
    private String position;

    @ApiModelProperty(value = "描述", example = "this is a example system parameter.", required = true)
    @Getter
    @Setter
    private String description;

    @ApiModelProperty(value = "对应的后端参数名称", example = "fromId", required = true)
    @Getter
    @Setter
    private String backendParamName;
}
