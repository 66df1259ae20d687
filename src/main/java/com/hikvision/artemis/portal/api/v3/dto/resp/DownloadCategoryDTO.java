/*
 * Response item for one download category. The id, name, description and display flag come through
 * DownloadCatUpdateDTO, and two fields meant only for output are added.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatUpdateDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Category as listed: the update fields plus its order and creation time.
 */
@ApiModel
public class DownloadCategoryDTO extends DownloadCatUpdateDTO {

    /**
     * Read-only is declared for the API documentation only; this class does not stop a client from
     * sending a value.
     */
    @ApiModelProperty(value = "排序顺序，以升序排序", example = "1", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Integer order;

    /**
     * Kept as preformatted text rather than a date, so no Jackson date pattern applies; the
     * example shows the offset form expected.
     */
    @ApiModelProperty(value = "创建时间", example = "2019-05-06T00:00:00.000+08:00", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private String createTime;

    public Integer getOrder() {
        return order;
    }

    /**
     * Call setOrder and setCreateTime before any inherited setter, because those return the parent
     * types and end the chain at this class's methods.
     */
    public DownloadCategoryDTO setOrder(Integer order) {
        this.order = order;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public DownloadCategoryDTO setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }
}
