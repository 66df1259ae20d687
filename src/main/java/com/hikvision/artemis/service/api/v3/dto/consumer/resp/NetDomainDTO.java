/*
 * Response entry that describes one network domain by ID and display name, with a flag saying
 * whether it is the default. @Data supplies the accessors.
 */
package com.hikvision.artemis.service.api.v3.dto.consumer.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 网域信息
 */
@ApiModel(description = "网域信息")
@Data
public class NetDomainDTO {

    @ApiModelProperty(value = "网域ID", example = "AUTO_SET_DOMAIN_ID")
    private String domainId;

    @ApiModelProperty(value = "网域显示名称", example = "auto")
    private String displayName;

    /**
     * A string, "true" or "false", not a boolean.
     */
    @ApiModelProperty(value = "是否默认网域", example = "false", allowableValues = "true,false")
    private String isDefault;
}
