package com.hikvision.artemis.service.api.v3.dto.common;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * dto common config
 *
 */
@ApiModel(description = "通用配置项")
public class CommonConfigDTO {

    @ApiModelProperty(value = "通用参数配置ID", example = "1", readOnly = true)
    private Long id;

    @ApiModelProperty(value = "通用参数配置key", example = "config_key_1", required = true)
    private String key;

    @ApiModelProperty(value = "通用参数配置value", example = "true", required = true)
    private String value;

    /**
     * 配置项ID
     *
     * @return 配置项ID
     */
    public Long getId() {
        return id;
    }

    /**
     * 配置项ID
     *
     * @param id  配置项ID
     */
    public void setId(final Long id) {
        this.id = id;
    }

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
