/*
 * Update request for an API provider that adds the provider's ID to the fields of ProviderBaseDTO,
 * and setId returns this for chaining.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import com.hikvision.artemis.service.api.v3.dto.apimgr.ProviderBaseDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * API提供方更新DTO
 */
@ApiModel
public class ProviderUpdateDTO extends ProviderBaseDTO {

    /**
     * Bean Validation rejects a null id, so every update must name the provider it changes.
     */
    @ApiModelProperty(value = "提供方唯一标识", example = "132", readOnly = true)
    @NotNull
    private Long id;

    public Long getId() {
        return id;
    }

    public ProviderUpdateDTO setId(Long id) {
        this.id = id;
        return this;
    }
}
