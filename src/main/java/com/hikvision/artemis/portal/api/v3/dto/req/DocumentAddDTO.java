/*
 * Request body for creating a document node: title, parent id, optional markdown and html content,
 * editable and visible flags, and a sort weight. Swagger annotations document the fields, and Bean
 * Validation annotations constrain them when the object is validated. Setters return this so calls
 * can be chained. DocumentUpdateDTO, DocumentDTO and the tree response types extend it.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@ApiModel
public class DocumentAddDTO {

    @ApiModelProperty(value = "文档名称", example = "示例文档", required = true)
    @NotBlank
    private String title;

    @ApiModelProperty(value = "父文档Id,新建文档后不支持修改", example = "0", required = true)
    @Min(0)
    private Integer parentId;


    @ApiModelProperty(value = "markdown格式文档内容", example = "#### title", required = false)
    private String markdown;


    @ApiModelProperty(value = "html格式文档内容", example = "<h1>title</title>", required = false)
    private String html;

    @ApiModelProperty(value = "文档内容是否可编辑", example = "true", required = true)
    @NotNull
    private Boolean editable;

    @ApiModelProperty(value = "文档节点是否可见", example = "true", required = true)
    @NotNull
    private Boolean visible;

    /**
     * Defaults to Integer.MAX_VALUE so a node sent without a weight sorts after all others in
     * ascending order; an explicit setWeight(null) replaces that default with null.
     */
    @ApiModelProperty(value = "排序字段，升序排序，默认排最后", example = "123", required = false)
    private Integer weight = Integer.MAX_VALUE;

    public Integer getParentId() {
        return parentId;
    }

    public DocumentAddDTO setParentId(Integer parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getMarkdown() {
        return markdown;
    }

    public DocumentAddDTO setMarkdown(String markdown) {
        this.markdown = markdown;
        return this;
    }

    public String getHtml() {
        return html;
    }

    public DocumentAddDTO setHtml(String html) {
        this.html = html;
        return this;
    }

    public Boolean getEditable() {
        return editable;
    }

    public DocumentAddDTO setEditable(Boolean editable) {
        this.editable = editable;
        return this;
    }

    public Boolean getVisible() {
        return visible;
    }

    public DocumentAddDTO setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }

    public Integer getWeight() {
        return weight;
    }

    public DocumentAddDTO setWeight(Integer weight) {
        this.weight = weight;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DocumentAddDTO setTitle(String title) {
        this.title = title;
        return this;
    }

}
