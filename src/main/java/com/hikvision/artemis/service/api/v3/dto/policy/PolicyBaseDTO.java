/*
 * Holds the fields shared by every rate-limit policy: a name, a period type and a call quota for
 * that period. PolicyDTO extends it with an ID. The fluent setters return PolicyBaseDTO, so
 * chaining from a PolicyDTO drops to the base type after the first inherited setter.
 */
package com.hikvision.artemis.service.api.v3.dto.policy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

/**
 * @description: 限流策略基类
 */
@ApiModel(description = "限流策略")
public class PolicyBaseDTO {

    @ApiModelProperty(required = true, value = "限流策略名称", example = "1")
    @NotBlank
    private String name;

    @ApiModelProperty(required = true, value = "限流策略类型。\n 0 - 按分钟限流 \n 1 - 按小时限流 \n 2 - 按天限流", example = "1", allowableValues = "0,1,2")
    @Min(0L)
    @Max(2L)
    private Integer type;

    @ApiModelProperty(required = true, value = "限流策略配额，根据配置的限流策略类型，单位时间内可调用接口的最大次数", example = "10", allowableValues = "[0,infinity)")
    @Min(0)
    private Long quota;

    public String getName() {
        return name;
    }

    public PolicyBaseDTO setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public PolicyBaseDTO setType(Integer type) {
        this.type = type;
        return this;
    }

    public Long getQuota() {
        return quota;
    }

    public PolicyBaseDTO setQuota(Long quota) {
        this.quota = quota;
        return this;
    }
}
