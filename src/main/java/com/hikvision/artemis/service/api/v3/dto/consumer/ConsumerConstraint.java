/*
 * Holds a consumer's call restrictions: the consumer id plus IP and MAC whitelists. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString.
 */
package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * dto consumer consumer constraint
 *
 */
@ApiModel("合作方调用限制")
@Data
public class ConsumerConstraint {

    @ApiModelProperty(value = "合作方Id", example = "21", required = true)
    @NotNull
    private Long consumerId;

    @ApiModelProperty(value = "IP白名单", allowEmptyValue = true)
    @Valid
    private List<IpSegment> ipWhitelist;

    @ApiModelProperty(value = "mac地址白名单", example = "16-23-5C-90-4B-34", allowEmptyValue = true)
    private List<String> macWhitelist;

}
