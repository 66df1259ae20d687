/*
 * Response entry that names one plugin by display name and ID, with its type. @Data supplies
 * accessors, equals and hashCode.
 */
package com.hikvision.artemis.service.api.v3.dto.plugin;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 插件信息
 */
@ApiModel(description = "插件信息")
@Data
public class PluginDTO {

    @ApiModelProperty(value = "插件名称", example = "xFilter")
    private String name;

    @ApiModelProperty(value = "插件ID", example = "x-filter")
    private String id;

    /**
     * allowableValues lists the five type names shown in the API docs.
     */
    @ApiModelProperty(value = "插件类型", example = "PreParameter",
            allowableValues = "PreCall,PostCall,Unavailable,PreParameter,PostResponseData")
    private PluginType type;
}
