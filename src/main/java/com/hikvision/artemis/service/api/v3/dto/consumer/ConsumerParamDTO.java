package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

/**
 * dto consumer consumer-param
 *
 */
@ApiModel
public class ConsumerParamDTO {

    /**
     * id is marked read-only in the docs, so clients need not send it. It stays null until set.
     */
    @ApiModelProperty(value = "合作方参数ID", example = "52", readOnly = true)
    private Long id;

    @ApiModelProperty(value = "合作方参数名称", required = true, example = "系统参数A")
    @NotBlank
    private String name;

    @ApiModelProperty(value = "合作方参数值", required = true, example = "abc")
    @NotBlank
    private String value;

    @ApiModelProperty(value = "合作方参数描述", required = true, example = "系统参数A指内部参数")
    @NotBlank
    private String description;

    /**
     * Gets the id. The default value is null
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Gets the name. The default value is null
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value. The default value is null
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets the description. The default value is null
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the id.
     *
     * @param id
     *         the id to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerParamDTO setId(final Long id) {
        // No equals or hashCode is defined, so inside a Set two params with equal fields still
        // count as distinct entries.
        this.id = id;
        return this;
    }

    /**
     * Sets the name.
     *
     * @param name
     *         the name to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerParamDTO setName(final String name) {
        this.name = name;
        return this;
    }

    /**
     * Sets the value.
     *
     * @param value
     *         the value to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerParamDTO setValue(final String value) {
        this.value = value;
        return this;
    }

    /**
     * Sets the description.
     *
     * @param description
     *         the description to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerParamDTO setDescription(final String description) {
        this.description = description;
        return this;
    }

}
