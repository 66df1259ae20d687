/*
 * Adds gateway output controls, a hidden flag and a mapped name, to the object model, and nests
 * itself through children to form a tree of response fields.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 响应数据模型
 */
@ApiModel(description = "响应数据模型")
public class ApiResponseObjectModelDTO extends ObjectModelDTO {
    @ApiModelProperty(value = "字段是否隐藏。隐藏后，通过API网关调用接口返回的数据中该字段会被隐藏，默认值false",
            example = "true")
    @Getter
    @Setter
    private boolean hidden = false;

    @ApiModelProperty(value = "字段通过API网关对外映射显示的名称，默认和name字段值一致", example = "Field B")
    @Getter
    @Setter
    private String mappingName;

    /**
     * Defaults to the shared immutable empty list, so a leaf never has null children; assign a new
     * list rather than adding to this one.
     */
    @ApiModelProperty(value = "子字段")
    @Getter
    @Setter
    private List<ApiResponseObjectModelDTO> children = Collections.EMPTY_LIST;
}
