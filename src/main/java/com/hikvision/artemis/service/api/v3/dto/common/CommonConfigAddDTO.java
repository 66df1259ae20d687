/*
 * Request body for adding one common configuration entry: a key paired with its value, exposed
 * through plain accessors.
 */
package com.hikvision.artemis.service.api.v3.dto.common;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * dto common config-add
 *
 */
@ApiModel(description = "通用配置项新增参数")
public class CommonConfigAddDTO {

    @ApiModelProperty(value = "通用参数配置key", example = "config_key_1", required = true)
    @NotBlank
    private String key;

    @ApiModelProperty(value = "通用参数配置value", example = "true", required = true)
    @NotNull
    private String value;

    /**
     * 配置项唯一键
     *
     * @return 配置项唯一键
     */
    public String getKey() {
        return key;
    }

    /**
     * 配置项唯一键
     *
     * @param key  配置项唯一键
     */
    public void setKey(final String key) {
        this.key = key;
    }

    /**
     * 配置项值
     *
     * @return 配置项值
     */
    public String getValue() {
        return value;
    }

    /**
     * 配置项值
     *
     * @param value  配置项值
     */
    public void setValue(final String value) {
        this.value = value;
    }

}
