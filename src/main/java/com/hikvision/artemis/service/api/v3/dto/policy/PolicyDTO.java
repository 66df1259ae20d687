/*
 * Adds the policy ID to the shared name, type and quota fields inherited from PolicyBaseDTO.
 */
package com.hikvision.artemis.service.api.v3.dto.policy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @description: 限流策略数据传输对象
 */
@ApiModel(description = "限流策略")
public class PolicyDTO extends PolicyBaseDTO {

    @ApiModelProperty(required = true, value = "限流策略ID", readOnly = true, example = "1")
    private Long id;

    public Long getId() {
        return id;
    }

    /**
     * Returns PolicyDTO, so a chain should call setId first, because the inherited setters return
     * the base type.
     */
    public PolicyDTO setId(Long id) {
        this.id = id;
        return this;
    }
}
