/*
 * Carries the one key used to look up a common configuration item, with swagger annotations that
 * describe it in the API docs.
 */
package com.hikvision.artemis.service.api.v3.dto.common;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

/**
 * dto common config config-search
 *
 */
@ApiModel(description = "通用配置项查询参数")
public class CommonConfigSearch {

    @ApiModelProperty(value = "通用参数配置key", example = "config_key_1", required = true)
    @NotBlank
    private String key;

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

}
