package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 模糊搜索
 */
@ApiModel
@Data
public class FuzzySearchDTO {

    /**
     * Used as a contains-style LIKE pattern; % and _ inside it act as wildcards.
     */
    @ApiModelProperty(value = "关键字", example = "demo", required = true)
    @NotBlank
    private String keyword;
}
