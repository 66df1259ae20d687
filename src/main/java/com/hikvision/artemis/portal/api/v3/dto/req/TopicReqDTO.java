/*
 * Request body describing a topic: id, name, description, sort weight and visibility, each checked
 * by Bean Validation when validated. TopicDTO extends it with an icon for responses. Setters
 * return this for chaining.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@ApiModel
public class TopicReqDTO {


    @ApiModelProperty(value = "Topic Id，新建Topic时需要传入该参数，需要与分组ID一致", required = true, example = "181")
    @Min(0)
    private Long id;

    @ApiModelProperty(value = "Topic名称", required = true, example = "示例Topic")
    @NotBlank
    private String name;

    @ApiModelProperty(value = "描述", required = true, example = "简单描述")
    @NotBlank
    private String description;

    /**
     * The Integer.MAX_VALUE default puts an unweighted topic last in ascending order;
     * setWeight(null) clears it.
     */
    @ApiModelProperty(value = "排序字段，升序排序", example = "1")
    private Integer weight = Integer.MAX_VALUE;

    @ApiModelProperty(value = "是否可见", example = "true", required = true)
    @NotNull
    private Boolean visible;

    public Long getId() {
        return id;
    }

    public TopicReqDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public TopicReqDTO setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public TopicReqDTO setDescription(String description) {
        this.description = description;
        return this;
    }

    public Integer getWeight() {
        return weight;
    }

    public TopicReqDTO setWeight(Integer weight) {
        this.weight = weight;
        return this;
    }

    public Boolean getVisible() {
        return visible;
    }

    public TopicReqDTO setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }
}
