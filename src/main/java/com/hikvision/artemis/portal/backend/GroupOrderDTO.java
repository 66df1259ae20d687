/*
 * Pairs a topic id with an order value that the backend stores as that document's weight; setters
 * return this for chaining.
 */
package com.hikvision.artemis.portal.backend;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public class GroupOrderDTO {

    @Min(0)
    private Long id;
    @NotNull
    private Integer order;

    public Long getId() {
        return id;
    }

    public GroupOrderDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    public GroupOrderDTO setOrder(Integer order) {
        this.order = order;
        return this;
    }
}
