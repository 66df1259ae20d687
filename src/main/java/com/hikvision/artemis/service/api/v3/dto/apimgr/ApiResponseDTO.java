/*
 * Describes what an API returns: a content type, a sample body, its description and an optional
 * field model. ApiBaseDTO nests it as a required, validated response.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;

/**
 * 接口响应
 */
@Getter
@Setter
@ApiModel(description = "接口响应信息")
public class ApiResponseDTO {
    @ApiModelProperty(value = "唯一标识，更新响应信息时必须传入该字段", readOnly = true, example = "14")
    private Long id;

    /**
     * The value must equal one of the five listed media types exactly; a null value is not
     * rejected here.
     */
    @ApiModelProperty(value = "响应内容类型", required = true, example = "application/json",
            allowableValues = "application/json,text/plain,text/xml,text/html,application/octet-stream")
    @Pattern(regexp = "application/json|text/plain|text/xml|text/html|application/octet-stream")
    private String contentType;

    @ApiModelProperty(value = "接口响应消息示例", required = true, example = "{\"data\":1}")
    @NotBlank
    private String example;

    @ApiModelProperty(value = "接口响应消息描述", required = true, example = "data:计算结果")
    private String description;

    @ApiModelProperty(value = "用于描述数据是一个已序列化对象的数据结构")
    private ApiResponseObjectModelDTO model;
}
