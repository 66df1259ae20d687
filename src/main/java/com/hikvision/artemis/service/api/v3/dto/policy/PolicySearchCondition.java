/*
 * Holds filters for searching rate-limit policies by name and type, and inherits the fields of
 * PageRequest. The model description states that the conditions combine with logical AND.
 */
package com.hikvision.artemis.service.api.v3.dto.policy;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @description: 限流策略检索条件
 */
@ApiModel(description = "限流策略检索条件，检索条件之间是‘与’的关系")
public class PolicySearchCondition extends PageRequest {

    @ApiModelProperty(value = "限流策略名称", example = "策略A")
    private String name;

    /**
     * Unlike PolicyBaseDTO, this field has no range constraint, so validation does not reject a
     * type outside 0 to 2. Both this filter and the name may be null.
     */
    @ApiModelProperty(value = "限流策略类型。\n 0 - 按分钟限流 \n 1 - 按小时限流 \n 2 - 按天限流", example = "1", allowableValues = "0,1,2")
    private Integer type;

    public String getName() {
        return name;
    }

    public PolicySearchCondition setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public PolicySearchCondition setType(Integer type) {
        this.type = type;
        return this;
    }
}
