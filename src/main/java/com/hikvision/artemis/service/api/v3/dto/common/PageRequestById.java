package com.hikvision.artemis.service.api.v3.dto.common;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * 通过id进行分页请求的参数包装类。
 *
 */
@ApiModel
public class PageRequestById extends PageRequest {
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
        // @NotNull is enforced only by bean validation, so an instance built in code can still
        // return null here.
        return id;
    }

    /**
     * set the 唯一ID。
     *
     * @param id  唯一ID。
     * @return PageRequestById instance
     */
    public PageRequestById setId(final Long id) {
        this.id = id;
        return this;
    }

}
