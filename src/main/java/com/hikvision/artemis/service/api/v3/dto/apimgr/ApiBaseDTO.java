/*
 * Carries the editable description of one gateway API: its public endpoint, the backend it
 * forwards to, limits, status, response and parameter lists. The validation annotations take
 * effect only when a validator runs on the object, and @Valid extends those checks into the
 * response, input parameters and backend constants. Lombok generates getters and setters that
 * return this, so several values can be set in one chained expression.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class ApiBaseDTO {
    /**
     * Protected rather than private, so subclasses can reach it directly.
     */
    @ApiModelProperty(value = "接口唯一标识，更新接口信息时必须传入该字段", example = "132", readOnly = true)
    protected Long id;

    @ApiModelProperty(required = true, value = "接口名称，可不重复", example = "获取API详细信息")
    @NotBlank
    private String name;

    @ApiModelProperty(required = true, value = "接口描述", example = "通过本API可以获取API的详细信息")
    @NotBlank
    private String description;

    @ApiModelProperty(required = true, value = "接口协议", allowableValues = "HTTP,HTTPS", example = "HTTPS")
    @NotBlank
    @Pattern(regexp = "HTTP|HTTPS")
    private String protocol;

    /**
     * The whole path must match: "/api/v1/demo/getlist" passes with /v1 as the version and
     * /demo/getlist after it, "/api/a/b/v2/x" passes through the optional middle segments, and
     * "/api/v1" fails because at least one character must follow the version segment.
     */
    @ApiModelProperty(required = true, value = "接口请求URL，不可重复,接口必须以/api/开头，地址中必须包含接口版本信息vXX，例如v2。",
            example = "/api/v1/demo/getlist")
    @NotBlank
    @Pattern(regexp = "^/api(/.+)*/v\\d+/.+")
    private String path;

    @ApiModelProperty(required = true, value = "接口请求方法", allowableValues = "GET,POST,DELETE,PUT,HEAD",
            example = "POST")
    @NotBlank
    @Pattern(regexp = "GET|POST|DELETE|PUT|HEAD")
    private String httpMethod;

    @ApiModelProperty(required = true, value = "接口是否需要安全认证", example = "true")
    @NotNull
    private Boolean authenticationMode;

    @ApiModelProperty(required = true, value = "后端接口协议", allowableValues = "HTTP,HTTPS", example = "HTTP")
    @NotBlank
    @Pattern(regexp = "HTTP|HTTPS")
    private String backendProtocol;

    @ApiModelProperty(required = true, value = "后端接口请求URL", example = "/demo/getlist")
    @NotBlank
    private String backendPath;

    @ApiModelProperty(required = true, value = "后端接口请求方法", allowableValues = "GET,POST,DELETE,PUT,HEAD")
    @NotBlank
    @Pattern(regexp = "GET|POST|DELETE|PUT|HEAD")
    private String backendHttpMethod;

    @ApiModelProperty(required = true, value = "后端接口请求超时时间，单位毫秒", example = "5000", allowableValues = "[1,3600000]")
    @Min(1)
    @Max(3600000)
    private Integer backendTimeout;

    @ApiModelProperty(required = true, value = "接口信息更新时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY,
            example = "2019-05-06T00:00:00.000+08:00")
    private String updateTime;

    @ApiModelProperty(required = true, value = "接口请求ContentType", example = "application/json")
    private String contentType;

    @ApiModelProperty(value = "每秒调用限制次数", example = "20")
    private Double qps;

    /**
     * Both version bounds default to an empty string rather than null.
     */
    @ApiModelProperty(value = "最小支持版本", example = "v1.0", allowEmptyValue = true)
    private String minVersion = "";

    @ApiModelProperty(value = "最大支持版本", example = "v2.0", allowEmptyValue = true)
    private String maxVersion = "";

    /**
     * New APIs start OFFLINE unless a status is set.
     */
    @ApiModelProperty(value = "接口当前状态", required = true, example = "ONLINE",
            allowableValues = "OFFLINE,ONLINE,HIDDEN")
    private ApiStatusDTO status = ApiStatusDTO.OFFLINE;

    @ApiModelProperty(required = true, value = "接口响应信息")
    @Valid
    @NotNull
    private ApiResponseDTO response;

    @ApiModelProperty("接口入参")
    @Valid
    protected List<InputParamDTO> inputParams;

    @ApiModelProperty("接口后端常量参数")
    @Valid
    private List<BackendConstantDTO> backendConstants;

    @ApiModelProperty("接口系统参数")
    private List<ApiSystemParamDTO> systemParams;

    @ApiModelProperty(value = "扩展过滤器名称，当API需要使用特殊过滤器处理时，该字段填入过滤器名称，名称顺序表示被过滤器处理的顺序。",
            example = "xFilter", required = false)
    private List<String> extensionFilters;
}
