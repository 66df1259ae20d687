package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * The add fields plus the id of the category to change.
 */
@ApiModel
public class DownloadCatUpdateDTO extends DownloadCatAddDTO {

    @ApiModelProperty(value = "下载分类Id", example = "1", required = true)
    @NotNull
    private Long id;

    public Long getId() {
        return id;
    }

    public DownloadCatUpdateDTO setId(Long id) {
        this.id = id;
        return this;
    }
}
