package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * dto consumer authorization-create
 *
 */
@ApiModel
public class AuthorizationDTO {

    /**
     * 合作方ID。
     */
    @ApiModelProperty(value = "合作方Id", example = "21", required = true)
    @NotNull
    private Long consumerId;

    @ApiModelProperty(value = "接口ID数组,不传该参数表示删除合作方所有已授权API", required = true)
    private List<Long> apiIds;

    /**
     * Gets the consumerId. The default value is null
     *
     * @return the consumerId
     */
    public Long getConsumerId() {
        return consumerId;
    }

    /**
     * Sets the consumerId.
     *
     * @param consumerId
     *         the consumerId to set
     * @return 该对象实例本身，支持链式操作
     */
    public AuthorizationDTO setConsumerId(final Long consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    /**
     * Gets the apiIds. The default value is null
     *
     * @return the apiIds
     */
    public List<Long> getApiIds() {
        return apiIds;
    }

    /**
     * Sets the apiIds.
     *
     * @param apiIds
     *         the apiIds to set
     * @return 该对象实例本身，支持链式操作
     */
    public AuthorizationDTO setApiIds(final List<Long> apiIds) {
        // The list is stored by reference, so later changes made by the caller show through this
        // object.
        this.apiIds = apiIds;
        return this;
    }

}
