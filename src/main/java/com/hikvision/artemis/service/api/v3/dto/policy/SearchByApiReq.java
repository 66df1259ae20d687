/*
 * Names one partner and interface pair whose rate-limit policies are looked up; both IDs are
 * required.
 */
package com.hikvision.artemis.service.api.v3.dto.policy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel
public class SearchByApiReq {

    @ApiModelProperty(value = "合作方ID", example = "21", required = true)
    @NotNull
    private Long consumerId;

    @ApiModelProperty(value = "接口ID", example = "11", required = true)
    @NotNull
    private Long apiId;

    public Long getConsumerId() {
        return consumerId;
    }

    public SearchByApiReq setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public Long getApiId() {
        return apiId;
    }

    public SearchByApiReq setApiId(Long apiId) {
        this.apiId = apiId;
        return this;
    }
}
