/*
 * Request body that shows or hides one download category, with the setters chained through this.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel
public class DownloadCatStatusDTO {

    @ApiModelProperty(value = "下载分类Id", example = "1", required = true)
    @NotNull
    private Long id;

    /**
     * Unlike the optional display flag on DownloadCatAddDTO, null is rejected here, so a status
     * change must always state the new value.
     */
    @ApiModelProperty(value = "下载分类是否显示", example = "true", required = true)
    @NotNull
    private Boolean display;

    public Long getId() {
        return id;
    }

    public DownloadCatStatusDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public Boolean getDisplay() {
        return display;
    }

    public DownloadCatStatusDTO setDisplay(Boolean display) {
        this.display = display;
        return this;
    }
}
