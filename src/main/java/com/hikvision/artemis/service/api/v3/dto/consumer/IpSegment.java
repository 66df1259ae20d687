/*
 * Request part that gives a range of IPv4 addresses by its first and last address, each written as
 * dotted-quad text.
 */
package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;

import lombok.Data;

/**
 * IP段，stored as "start-end"
 */
@ApiModel("IP段")
@Data
public class IpSegment {

    /**
     * Each of the four octets must be 250–255, 200–249, or one to three digits led by 0 or 1. So
     * 010 matches and 256 does not.
     */
    @ApiModelProperty(value = "起始IP", example = "10.1.1.1", required = true)
    @NotBlank
    @Pattern(regexp = "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$", message = "the illegal ip format.")
    private String start;

    /**
     * Checked by the same pattern as start. The two ends are validated separately, not against
     * each other.
     */
    @ApiModelProperty(value = "结束IP", example = "10.1.1.254", required = true)
    @NotBlank
    @Pattern(regexp = "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$", message = "the illegal ip format.")
    private String end;
}
