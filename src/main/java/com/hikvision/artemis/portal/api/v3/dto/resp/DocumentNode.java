/*
 * Document node for tree listings: extends DocumentDTO with a hasChildren flag and redeclares
 * markdown and html with @JsonIgnore, so content is left out of the JSON and hidden from Swagger.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class DocumentNode extends DocumentDTO {

    @ApiModelProperty(value = "markdown格式文档内容", example = "#### title", required = false,hidden = true)
    @JsonIgnore
    private String markdown;

    @ApiModelProperty(value = "html格式文档内容", example = "<h1>title</title>", required = false,hidden = true)
    @JsonIgnore
    private String html;

    /**
     * These overrides read and write this class's own fields, which shadow the ones in
     * DocumentAddDTO; the inherited fields stay unset through these accessors.
     */
    @Override
    public String getMarkdown() {
        return markdown;
    }


    @Override
    public DocumentNode setMarkdown(String markdown) {
        this.markdown = markdown;
        return this;
    }


    @Override
    public String getHtml() {
        return html;
    }


    @Override
    public DocumentNode setHtml(String html) {
        this.html = html;
        return this;
    }

    /**
     * Primitive boolean, so it is false unless set.
     */
    @ApiModelProperty(value = "是否有子节点", example = "true", required = true)
    private boolean hasChildren;


    public boolean isHasChildren() {
        return hasChildren;
    }

    public DocumentNode setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
        return this;
    }
}
