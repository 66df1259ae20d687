/*
 * Search criteria for documents: inherits everything from PageRequest and adds an optional title
 * filter, which has no validation constraint and may be null.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class DocumentSearchCondition extends PageRequest {


    @ApiModelProperty(value = "文档名称",example = "示例文档",required = false)
    private String title;


    public String getTitle() {
        return title;
    }

    public DocumentSearchCondition setTitle(String title) {
        this.title = title;
        return this;
    }
}
