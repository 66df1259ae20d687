/*
 * Holds the outcome of an import as three ImportResultDTO values, one each for providers, groups
 * and APIs, with Lombok @Data generating the accessors and Swagger marking every field read-only.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 导入统计信息。
 *
 */
@ApiModel(description = "接口导入结果统计")
@Data
public class ImportStatisticsDTO {

    @ApiModelProperty(value = "提供方导入结果", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private ImportResultDTO provider;

    @ApiModelProperty(value = "分组导入结果", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private ImportResultDTO group;

    @ApiModelProperty(value = "接口导入结果", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private ImportResultDTO api;
}
