package com.hikvision.artemis.service.api.v3.dto.statistic;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;

/**
 * @description: 调用统计配置状态
 */
@ApiModel(description = "调用统计配置状态")
public class StatisticStatusDTO {

    /**
     * Stored as given; the query reads the switch as on only for exactly "true".
     */
    @ApiModelProperty(value = "是否保留接口响应内容", example = "true", required = true, allowableValues = "true,false")
    @NotBlank
    @Pattern(regexp = "true|false")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
