/*
 * Describes one field of an object model (its name, ParamType, whether it is required, an example,
 * a description, document visibility and an ordered list of extension filter names) as
 * Swagger-annotated state. Every setter returns this, so a whole field can be built in one chained
 * expression, and each getter hands back the stored value unchanged.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 对象模型定义。
 *
 */
@ApiModel(description = "对象模型")
public class ObjectModelDTO {

    @ApiModelProperty(value = "字段名称", required = true, example = "Field A")
    private String name;
    @ApiModelProperty(value = "字段类型", required = true, example = "String")
    private ParamType type;
    /**
     * The initializer repeats the primitive default, so a new instance reports false until
     * setRequired(true) is called.
     */
    @ApiModelProperty(value = "字段是否必须", required = true, example = "false")
    private boolean required = false;

    @ApiModelProperty(value = "字段示例", example = "a string", required = true)
    private String example;
    @ApiModelProperty(value = "字段描述", example = "a brief description", required = true)
    private String description;
    /**
     * Swagger marks this read-only, so API docs show it only in responses, though the setter still
     * lets code change it.
     */
    @ApiModelProperty(value = "字段是否在文档中显示", example = "true", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private boolean displayInDocument;

    @ApiModelProperty(value = "字段扩展过滤器名称，当字段需要使用特殊过滤器处理时，该字段填入过滤器名称，名称顺序表示字段被过滤器处理的顺序。", example = "xFilter", required = false)
    private List<String> extensionFilters;

    /**
     * Setters return this, for example new ObjectModelDTO().setName("Field
     * A").setType(ParamType.String).setRequired(true), instead of void as plain bean setters
     * would.
     */
    public ObjectModelDTO setName(String name) {
        this.name = name;
        return this;
    }

    public ObjectModelDTO setType(ParamType type) {
        this.type = type;
        return this;
    }

    public ObjectModelDTO setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public ObjectModelDTO setExample(String example) {
        this.example = example;
        return this;
    }

    public ObjectModelDTO setDescription(String description) {
        this.description = description;
        return this;
    }

    public ObjectModelDTO setDisplayInDocument(boolean displayInDocument) {
        this.displayInDocument = displayInDocument;
        return this;
    }

    /**
     * The list reference is stored directly, so later changes made through the caller's list show
     * up in this object.
     */
    public ObjectModelDTO setExtensionFilters(List<String> extensionFilters) {
        this.extensionFilters = extensionFilters;
        return this;
    }

    public String getName() {
        return name;
    }

    public ParamType getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getExample() {
        return example;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDisplayInDocument() {
        return displayInDocument;
    }

    public List<String> getExtensionFilters() {
        return extensionFilters;
    }
}
