/*
 * Carries a provider's name and how to reach it, either by automatic addressing through
 * componentId and serviceId or by a fixed address list. Bean Validation checks name with @NotBlank
 * and address with @Pattern, and a class-level @ProviderConstraint is applied to the whole object;
 * setters return this for chaining.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import com.hikvision.artemis.service.api.v3.validator.constraint.ProviderConstraint;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;

/**
 * 提供方参数
 *
 */
@ProviderConstraint
public class ProviderBaseDTO {

    @ApiModelProperty(required = true, value = "提供方名称，不可重复", example = "provider A")
    @NotBlank
    private String name;

    @ApiModelProperty(value = "服务ID，当启用自动寻址时，必填。使用组件ID和服务ID自动寻址。", example = "@bic")
    private String componentId;

    @ApiModelProperty(value = "组件ID，当启用自动寻址时，必填。使用组件ID和服务ID自动寻址。", example = "core")
    private String serviceId;

    /**
     * As a primitive this defaults to false when a request omits it.
     */
    @ApiModelProperty(required = true, value = "是否开启自动寻址，开启后，使用组件ID和服务ID自动寻址。为true时，componentId和serviceId必填。为false时，address必填", example = "true")
    private boolean enableAutoAddressing;

    /**
     * 提供方地址。
     * <li>当关闭自动寻址时，必须，使用该字段中的地址。</li>
     * <li>格式：IP:PORT</li>
     * <li>多个地址使用英文逗号分隔</li>
     */
    @ApiModelProperty(value = "提供方地址，格式：IP:PORT。当关闭自动寻址时，必须，使用该字段中的地址。支持多个地址，使用英文逗号分隔。", example = "127.0.0.1:80,127.0.0.1:81")
    @Pattern(regexp = "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}:\\d+(,((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}:\\d+)*$", message = "the illegal address format.")
    private String address;

    public String getName() {
        return name;
    }

    public ProviderBaseDTO setName(String name) {
        this.name = name;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ProviderBaseDTO setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public ProviderBaseDTO setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getComponentId() {
        return componentId;
    }

    public ProviderBaseDTO setComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public boolean isEnableAutoAddressing() {
        return enableAutoAddressing;
    }

    public ProviderBaseDTO setEnableAutoAddressing(boolean enableAutoAddressing) {
        this.enableAutoAddressing = enableAutoAddressing;
        return this;
    }
}
