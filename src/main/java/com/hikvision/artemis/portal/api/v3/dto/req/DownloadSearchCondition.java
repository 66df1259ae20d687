/*
 * Search form for the download category list; each setter returns this object, so a condition can
 * be built in one chained expression.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Adds optional name and description filters to the paging fields inherited from PageRequest.
 */
@ApiModel
public class DownloadSearchCondition extends PageRequest {

    /**
     * Carries no constraint, so null, empty and blank values all reach the query code unchanged.
     */
    @ApiModelProperty(value = "下载分类名称", example = "SDK", required = false)
    private String name;

    @ApiModelProperty(value = "下载分类描述", example = "开发包", required = false)
    private String description;

    public String getName() {
        return name;
    }

    public DownloadSearchCondition setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public DownloadSearchCondition setDescription(String description) {
        this.description = description;
        return this;
    }
}
