/*
 * Pairs an entity id with its position in an ascending sort order.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@ApiModel
public class SortDTO {


    @ApiModelProperty(value = "id", required = true, example = "1")
    @NotNull
    private Long id;

    @ApiModelProperty(value = "排序顺序，以升序排序", required = true, example = "1", allowableValues = "[0,infinity)")
    @Min(0)
    private int order;

    public Long getId() {
        return id;
    }

    public SortDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public SortDTO setOrder(int order) {
        this.order = order;
        return this;
    }
}
