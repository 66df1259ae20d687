/*
 * Update request for an API group that adds the group's ID to the fields of GroupBaseDTO, and
 * setId returns this for chaining.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import com.hikvision.artemis.service.api.v3.dto.apimgr.GroupBaseDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * API分组更新DTO
 */
@ApiModel
public class GroupUpdateDTO extends GroupBaseDTO {

    /**
     * Required on update, because Bean Validation rejects a null id.
     */
    @ApiModelProperty(value = "分组ID", example = "132", readOnly = true)
    @NotNull
    private Long id;

    public Long getId() {
        return id;
    }

    public GroupUpdateDTO setId(Long id) {
        this.id = id;
        return this;
    }
}
