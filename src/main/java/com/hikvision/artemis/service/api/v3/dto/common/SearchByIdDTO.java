package com.hikvision.artemis.service.api.v3.dto.common;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * dto common search-id
 *
 */
@ApiModel
public class SearchByIdDTO {
    /**
     * 唯一ID。
     */
    @ApiModelProperty(value = "id", required = true, example = "1")
    @NotNull
    private Long id;

    /**
     * get the 唯一ID。
     *
     * @return 唯一ID
     */
    public Long getId() {
        // @NotNull is checked only when the object is validated, so a directly built instance may
        // still hold null.
        return id;
    }

    /**
     * set the 唯一ID。
     *
     * @param id
     *         唯一ID。
     * @return 当前对象，支持链式访问
     */
    public SearchByIdDTO setId(final Long id) {
        this.id = id;
        return this;
    }

}
