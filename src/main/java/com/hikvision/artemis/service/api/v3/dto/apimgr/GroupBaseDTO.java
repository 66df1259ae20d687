/*
 * Holds the editable fields of an API group: name, description, parent link, sort weight and
 * status.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GroupBaseDTO {
    @ApiModelProperty(required = true, value = "分组名称", example = "示例分组")
    @NotBlank
    private String name;

    @ApiModelProperty(required = true, value = "分组描述", example = "示例分组描述")
    private String description;

    @ApiModelProperty(required = true, value = "父分组ID，如果分组无父分组，则该字段值设置为0", example = "21")
    @Min(0)
    private long parentId = 0;

    /**
     * Defaults to Integer.MAX_VALUE, so under the ascending sort a group without an explicit
     * weight comes after weighted ones.
     */
    @ApiModelProperty(value = "排序字段，升序排序", example = "5231")
    private Integer weight = Integer.MAX_VALUE;

    @ApiModelProperty(value = "分组当前状态", example = "ONLINE", allowableValues = "OFFLINE,ONLINE,HIDDEN")
    @NotNull
    private ApiStatusDTO status = ApiStatusDTO.OFFLINE;
}
