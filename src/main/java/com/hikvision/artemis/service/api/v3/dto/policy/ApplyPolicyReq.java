/*
 * Carries a request that binds rate-limit policies to one partner and a set of interfaces, checked
 * by Bean Validation annotations when the object is validated. Each setter returns this, so a
 * request can be built in one chained expression.
 */
package com.hikvision.artemis.service.api.v3.dto.policy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

@ApiModel
public class ApplyPolicyReq {

    @ApiModelProperty(value = "合作方ID，限流策略绑定的合作方", readOnly = true, example = "23")
    @NotNull
    private Long consumerId;

    @ApiModelProperty(value = "接口ID数组，限流策略绑定的接口", readOnly = true)
    @NotEmpty
    private List<Long> apiIds;

    /**
     * Carries no constraint, so a null or empty list passes validation, and the
     * one-policy-per-type rule in the description is not checked in this class.
     */
    @ApiModelProperty(value = "限流策略ID数组，为接口绑定的限流策略，同一类型的限流策略只能有一个", readOnly = true)
    private List<Long> policyIds;

    public Long getConsumerId() { return consumerId; }

    public ApplyPolicyReq setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public List<Long> getApiIds() {
        return apiIds;
    }

    public ApplyPolicyReq setApiIds(List<Long> apiIds) {
        this.apiIds = apiIds;
        return this;
    }

    public List<Long> getPolicyIds() {
        return policyIds;
    }

    public ApplyPolicyReq setPolicyIds(List<Long> policyIds) {
        this.policyIds = policyIds;
        return this;
    }
}
