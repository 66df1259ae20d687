/*
 * Reports the outcome of an API import as added, updated and failed counts plus error messages.
 * Lombok supplies accessors, equals, hashCode and toString over all four fields.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 导入接口结果
 */
@ApiModel(description = "接口导入结果")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ImportResultDTO {

    /**
     * The counts are primitive ints that start at 0, while errorMsg stays null until set.
     */
    @ApiModelProperty(value = "新增数量", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "10")
    private int added;

    @ApiModelProperty(value = "更新数量", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "10")
    private int updated;

    @ApiModelProperty(value = "失败数量", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "10")
    private int failure;

    @ApiModelProperty(value = "错误信息", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private List<String> errorMsg;
}
