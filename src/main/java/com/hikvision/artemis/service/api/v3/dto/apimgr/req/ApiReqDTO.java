/*
 * Request body for an API record that adds the owning group and provider IDs to the fields
 * inherited from ApiBaseDTO, and each setter returns the same instance so calls can be chained.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiBaseDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * 接口信息
 */
@ApiModel(description = "接口信息")
public class ApiReqDTO extends ApiBaseDTO {
    /**
     * Bean Validation rejects a null groupId when the object is validated, and the provider ID
     * below has the same rule.
     */
    @ApiModelProperty(required = true, value = "分组ID", example = "21")
    @NotNull
    private Long groupId;
    @ApiModelProperty(required = true, value = "提供方ID", example = "8")
    @NotNull
    private Long providerId;

    public Long getGroupId() {
        return groupId;
    }

    public ApiReqDTO setGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public Long getProviderId() {
        return providerId;
    }

    public ApiReqDTO setProviderId(Long providerId) {
        this.providerId = providerId;
        return this;
    }
}
