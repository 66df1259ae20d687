/*
 * Fuzzy search request that adds an optional API status filter to FuzzySearchDTO, and Lombok's
 * @Data generates its accessors.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiStatusDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 按状态搜索
 */
@ApiModel
@Data
public class ApiStatusFuzzySearchDTO extends FuzzySearchDTO {

    /**
     * Marked not required, so it may be null.
     */
    @ApiModelProperty(
            value = "状态码", example = "ONLINE", required = false,
            allowableValues = "ONLINE,OFFLINE,HIDDEN")
    private ApiStatusDTO apiStatus;
}
