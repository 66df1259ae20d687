/*
 * Request body that sets the sort position of one download file, mirroring DownloadCatSortDTO with
 * a file id in place of a category id.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@ApiModel
public class DownloadFileSortDTO {

    @ApiModelProperty(value = "下载文件Id", required = true, example = "1")
    @NotNull
    private Long fileId;

    /**
     * Lower values come first and zero is the smallest accepted. As far as this class goes, two
     * files may share the same value.
     */
    @ApiModelProperty(value = "排序顺序，以升序排序", required = true, example = "1", allowableValues = "[0,infinity)")
    @NotNull
    @Min(0)
    private Integer order;

    public Long getFileId() {
        return fileId;
    }

    public DownloadFileSortDTO setFileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    public DownloadFileSortDTO setOrder(Integer order) {
        this.order = order;
        return this;
    }
}
