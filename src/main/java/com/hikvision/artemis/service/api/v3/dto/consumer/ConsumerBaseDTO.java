package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModelProperty;

import java.util.Set;

import javax.validation.constraints.NotBlank;

/**
 * dto consumer consumer-base
 *
 */
public class ConsumerBaseDTO {

    /**
     * 合作方名称。
     */
    @ApiModelProperty(value = "合作方名称", required = true, example = "合作方A")
    @NotBlank
    private String name;

    /**
     * 合作方描述。
     */
    @ApiModelProperty(value = "合作方描述", example = "合作方A描述")
    private String description;

    /**
     * appSecret 重置标记
     */
    @ApiModelProperty(value = "是否允许重置appSecret。\n 0 - 允许 \n 1 - 不允许", example = "0", allowableValues = "0,1")
    private Integer resetSign = 0;

    /**
     * 合作方参数
     */
    @ApiModelProperty(value = "合作方参数")
    private Set<ConsumerParamDTO> consumerParams;

    /**
     * Gets the name. The default value is null
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *         the name to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerBaseDTO setName(final String name) {
        this.name = name;
        return this;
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
     * Sets the description.
     *
     * @param description
     *         the description to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerBaseDTO setDescription(final String description) {
        this.description = description;
        return this;
    }

    /**
     * Gets the consumerParams. The default value is null
     *
     * @return the consumerParams
     */
    public Set<ConsumerParamDTO> getConsumerParams() {
        // Set membership uses ConsumerParamDTO equals and hashCode. That class defines neither, so
        // identity decides, and two params with identical fields are both kept.
        return consumerParams;
    }

    /**
     * Sets the consumerParams.
     *
     * @param consumerParams
     *         the consumerParams to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerBaseDTO setConsumerParams(final Set<ConsumerParamDTO> consumerParams) {
        this.consumerParams = consumerParams;
        return this;
    }

    /**
     * Gets the resetSign. The default value is 0
     *
     * @return the resetSign
     */
    public Integer getResetSign() {
        // resetSign defaults to 0 (allow reset), but the setter accepts null or any integer.
        // allowableValues "0,1" only documents the range and nothing here enforces it.
        return resetSign;
    }

    /**
     * Sets the resetSign.
     *
     * @param resetSign
     *         the resetSign to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerBaseDTO setResetSign(final Integer resetSign) {
        // Setters here return ConsumerBaseDTO, so a chain on a subclass instance must call the
        // subclass's own setters first.
        this.resetSign = resetSign;
        return this;
    }

}
