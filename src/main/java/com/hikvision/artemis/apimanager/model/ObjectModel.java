/*
 * Describes one API parameter or file field as a tree node: its type, whether it is required,
 * hidden or mapped to another name and position, plus examples, defaults and child nodes. Jackson
 * writes the fields in the order given by the index values on the annotations. Empty names,
 * extension filters and children are left out of the JSON, and null optional strings are left out
 * too. Setters return this so a node can be built in one chained expression. equals and hashCode
 * both cover all thirteen fields, so two nodes match only when their whole subtrees match.
 */
package com.hikvision.artemis.apimanager.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.util.Json;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 类ObjectModel.java的实现描述：文件/参数描述
 */
public class ObjectModel implements Serializable {

    /**
     * 参数名称
     */
    @JsonProperty(index = 1)
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private String name;

    /**
     * 参数类型
     */
    @JsonProperty(index = 2)
    private ParamType type;

    /**
     * 是否必传
     */
    @JsonProperty(index = 3)
    private boolean required = false;

    /**
     * String,Long,Boolean, Enum时有用
     * String: 以逗号分隔， 例如 A,B,C
     * Integer,Long,Float,Double，例如 2..10  代表从 2 到 10
     */
    @JsonProperty(index = 4)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String allowableValues;

    /**
     * 例子
     */
    @JsonProperty(index = 5)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String example;

    /**
     * 描述
     */
    @JsonProperty(index = 6)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String description;

    /**
     * 是否为隐藏字段
     */
    @JsonProperty(index = 7)
    private boolean hidden = false;

    /**
     * 映射属性名
     */
    @JsonProperty(index = 8)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mappingName;

    /**
     * 映射至参数位置
     */
    @JsonProperty(index = 9)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private ParamPosition mappingPosition;

    /**
     * 默认值
     */
    @JsonProperty(index = 9)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String defaultValue;

    /**
     * 常量值
     */
    @JsonProperty(index = 9)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String constantValue;

    /**
     * 扩展过滤(补充文件参数类型，例如 jpeg,png,gif,bmp,tiff,psd)
     */
    @JsonProperty(index = 9)
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<String> extensionFilters = Collections.EMPTY_LIST;

    /**
     * 子集
     */
    @JsonProperty(index = 99)
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<ObjectModel> children = Collections.EMPTY_LIST;

    /**
     * Compares every field, including children, which are checked through each child's own equals,
     * so equality covers the whole tree.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means an instance of a subclass never equals a plain ObjectModel,
        // even when every field is the same.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ObjectModel that = (ObjectModel) o;

        if (required != that.required) {
            return false;
        }
        if (hidden != that.hidden) {
            return false;
        }
        if (!name.equals(that.name)) {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough for type and, further
        // down, for mappingPosition.
        if (type != that.type) {
            return false;
        }
        // Null-safe pattern used for each optional field: two nulls count as equal, while null
        // against a value counts as different.
        if (allowableValues != null ? !allowableValues.equals(that.allowableValues) :
            that.allowableValues != null) {
            return false;
        }
        if (example != null ? !example.equals(that.example) : that.example != null) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (mappingName != null ? !mappingName.equals(that.mappingName) : that.mappingName != null) {
            return false;
        }
        if (mappingPosition != that.mappingPosition) {
            return false;
        }
        if (defaultValue != null ? !defaultValue.equals(that.defaultValue) : that.defaultValue != null) {
            return false;
        }
        if (constantValue != null ? !constantValue.equals(that.constantValue) : that.constantValue != null) {
            return false;
        }
        if (extensionFilters != null ? !extensionFilters.equals(that.extensionFilters) :
            that.extensionFilters != null) {
            return false;
        }
        // List.equals compares elements pairwise in order, so the same children in a different
        // order make the nodes unequal.
        return children != null ? children.equals(that.children) : that.children == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals checks, each step being result = 31 * result +
        // fieldHash, so equal nodes always get equal hashes; for example, required = true adds 1
        // at its step and false adds 0.
        int result = name.hashCode();
        // Enum hashCode is the identity hash, so this value can change between JVM runs and must
        // not be stored or compared across processes.
        result = 31 * result + type.hashCode();
        result = 31 * result + (required ? 1 : 0);
        result = 31 * result + (allowableValues != null ? allowableValues.hashCode() : 0);
        result = 31 * result + (example != null ? example.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (hidden ? 1 : 0);
        result = 31 * result + (mappingName != null ? mappingName.hashCode() : 0);
        result = 31 * result + (mappingPosition != null ? mappingPosition.hashCode() : 0);
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (constantValue != null ? constantValue.hashCode() : 0);
        result = 31 * result + (extensionFilters != null ? extensionFilters.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        return result;
    }

    /**
     * Returns the node as pretty-printed JSON produced by the Swagger Json mapper, rather than as
     * a field listing.
     */
    @Override
    public String toString() {
        return Json.pretty(this);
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

    public String getAllowableValues() {
        return allowableValues;
    }

    public String getExample() {
        return example;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getMappingName() {
        return mappingName;
    }

    public ParamPosition getMappingPosition() {
        return mappingPosition;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getConstantValue() {
        return constantValue;
    }

    /**
     * Returns the held list itself, so a caller's changes go straight into this node; the default
     * Collections.EMPTY_LIST is immutable and throws UnsupportedOperationException on add.
     */
    public List<String> getExtensionFilters() {
        return extensionFilters;
    }

    /**
     * Same as getExtensionFilters: the live list is returned, and the default empty list cannot be
     * added to; use setChildren with a mutable list instead.
     */
    public List<ObjectModel> getChildren() {
        return children;
    }

    /**
     * Each setter stores its value and returns this, so a node can be built like new
     * ObjectModel().setName("id").setType(ParamType.Number).setRequired(true); the annotation
     * index matches the field's own index.
     */
    @JsonProperty(index = 1)
    public ObjectModel setName(final String name) {
        this.name = name;
        return this;
    }

    @JsonProperty(index = 2)
    public ObjectModel setType(final ParamType type) {
        this.type = type;
        return this;
    }

    @JsonProperty(index = 3)
    public ObjectModel setRequired(final boolean required) {
        this.required = required;
        return this;
    }

    @JsonProperty(index = 4)
    public ObjectModel setAllowableValues(final String allowableValues) {
        this.allowableValues = allowableValues;
        return this;
    }

    @JsonProperty(index = 5)
    public ObjectModel setExample(final String example) {
        this.example = example;
        return this;
    }

    @JsonProperty(index = 6)
    public ObjectModel setDescription(final String description) {
        this.description = description;
        return this;
    }

    @JsonProperty(index = 7)
    public ObjectModel setHidden(final boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    @JsonProperty(index = 8)
    public ObjectModel setMappingName(final String mappingName) {
        this.mappingName = mappingName;
        return this;
    }

    @JsonProperty(index = 9)
    public ObjectModel setMappingPosition(final ParamPosition mappingPosition) {
        this.mappingPosition = mappingPosition;
        return this;
    }

    @JsonProperty(index = 9)
    public ObjectModel setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    @JsonProperty(index = 9)
    public ObjectModel setConstantValue(final String constantValue) {
        this.constantValue = constantValue;
        return this;
    }

    @JsonProperty(index = 9)
    public ObjectModel setExtensionFilters(final List<String> extensionFilters) {
        // Stores the given reference without copying it; null is accepted, and equals and hashCode
        // handle a null list.
        this.extensionFilters = extensionFilters;
        return this;
    }

    /**
     * Replaces the whole subtree; the list is kept by reference, so later changes to it show up in
     * this node.
     */
    @JsonProperty(index = 99)
    public ObjectModel setChildren(final List<ObjectModel> children) {
        this.children = children;
        return this;
    }
}
