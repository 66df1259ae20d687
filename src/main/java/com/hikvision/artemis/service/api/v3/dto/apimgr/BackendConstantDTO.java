package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 后端常量参数: sent to the backend with a fixed value, whatever the caller passes.
 */
@ApiModel(description = "接口后端常量参数")
public class BackendConstantDTO {
    @ApiModelProperty(value = "唯一标识，更新信息时必须传入该字段", readOnly = true, example = "17")
    @Getter
    @Setter
    private Long id;

    @ApiModelProperty(value = "常量参数名称", required = true, example = "appId")
    @NotBlank
    @Getter
    @Setter
    private String name;

    /**
     * Free text like ApiSystemParamDTO.position; the gateway adds the constant for "Head" and
     * "Query".
     */
    @ApiModelProperty(value = "参数位置", required = true, example = "Query", allowableValues = "Query,Head")
    @NotBlank
    @Getter
    @Setter
    private String position;

    @ApiModelProperty(value = "常量参数值", required = true, example = "artemis")
    @NotNull
    @Getter
    @Setter
    private String value;

    @ApiModelProperty(value = "描述", example = "this is a example constant parameter.")
    @Getter
    @Setter
    private String description;
}
