package com.hikvision.artemis.service.api.v3.dto.apimgr.resp;

import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ProviderUpdateDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 提供方信息实体。
 *
 */
@ApiModel(description = "提供方信息")
public class ProviderDTO extends ProviderUpdateDTO {

    /**
     * updateTime is a String, not a date type. Its ISO-8601 format with offset, as in the example,
     * is not checked here.
     */
    @ApiModelProperty(required = true, value = "提供方更新时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "2019-05-06T00:00:00.000+08:00")
    private String updateTime;

    /**
     * Gets the updateTime. The default value is null
     *
     * @return the updateTime
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Sets the updateTime.
     *
     * @param updateTime
     *         the updateTime to set
     * @return 该对象实例本身，支持链式操作
     */
    public ProviderDTO setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

}
