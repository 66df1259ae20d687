package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

/**
 * Setters return this for chaining; subclasses inherit them with DownloadCatAddDTO as the return
 * type.
 */
@ApiModel
public class DownloadCatAddDTO {

    @ApiModelProperty(value = "下载分类名称，不可重复", example = "SDK", required = true)
    @NotBlank
    private String name;

    @ApiModelProperty(value = "下载分类描述", example = "开发包下载", required = false)
    private String description;

    /**
     * Optional; when null the category keeps its current or default display state.
     */
    @ApiModelProperty(value = "下载分类是否显示", example = "true", required = false)
    private Boolean display;

    public String getName() {
        return name;
    }

    public DownloadCatAddDTO setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public DownloadCatAddDTO setDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getDisplay() {
        return display;
    }

    public DownloadCatAddDTO setDisplay(Boolean display) {
        this.display = display;
        return this;
    }
}
