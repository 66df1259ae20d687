/*
 * Request body that changes a document's editable and visible flags, addressed by id.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;

@ApiModel
public class DocumentStatus {

    @ApiModelProperty(value = "文档Id",example = "0",required = true)
    @Min(0)
    private Integer id;

    @ApiModelProperty(value = "文档内容是否可编辑",example = "true",required = false)
    private Boolean editable;

    @ApiModelProperty(value = "文档节点是否可见",example = "true",required = false)
    private Boolean visible;

    public Integer getId() {
        return id;
    }

    public DocumentStatus setId(Integer id) {
        this.id = id;
        return this;
    }

    public Boolean getEditable() {
        return editable;
    }

    public DocumentStatus setEditable(Boolean editable) {
        this.editable = editable;
        return this;
    }

    public Boolean getVisible() {
        return visible;
    }

    public DocumentStatus setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }
}
