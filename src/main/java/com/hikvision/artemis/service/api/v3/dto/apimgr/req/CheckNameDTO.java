/*
 * Request for a name uniqueness check that holds the candidate name and, for an interface that
 * already exists, its ID, with setters that return this for chaining.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

/**
 * CheckNameDTO
 * 请求数据: 唯一性判断
 *
 */
@ApiModel(description = "请求数据")
public class CheckNameDTO {

    @ApiModelProperty(value = "接口Id。如果接口已存在，请填写该字段", example = "542")
    private Long id;

    @ApiModelProperty(value = "待检测名称", example = "测试接口", required = true)
    @NotBlank
    private String name;

    public Long getId() {
        return id;
    }

    public CheckNameDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public CheckNameDTO setName(String name) {
        this.name = name;
        return this;
    }
}
