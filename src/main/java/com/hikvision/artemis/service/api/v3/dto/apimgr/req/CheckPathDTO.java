/*
 * Request for a path uniqueness check that holds the candidate path and, when the interface
 * already exists, its ID, with setters that return this for chaining.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

/**
 * CheckPathDTO
 *
 * 请求数据: 唯一性判断
 *
 */
@ApiModel(description = "请求数据")
public class CheckPathDTO {

    @ApiModelProperty(value = "接口Id。如果接口已存在，请填写该字段", example = "542")
    private Long id;

    @ApiModelProperty(value = "待检测path", example = "/v1/demo/xxx", required = true)
    @NotBlank
    private String path;

    public Long getId() {
        return id;
    }

    public CheckPathDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public String getPath() {
        return path;
    }

    public CheckPathDTO setPath(String path) {
        this.path = path;
        return this;
    }
}
