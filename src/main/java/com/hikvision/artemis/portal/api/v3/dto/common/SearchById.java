/*
 * Wraps a single integer id for requests that look something up by id; @Min(0) rejects negative
 * values but, like every @Min check, treats null as valid.
 */
package com.hikvision.artemis.portal.api.v3.dto.common;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;

@ApiModel
public class SearchById {


    @ApiModelProperty(value = "id", required = true, example = "12345") @Min(0)
    private Integer id;

    public Integer getId() {
        return id;
    }

    public SearchById setId(Integer id) {
        this.id = id;
        return this;
    }
}
