package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * dto consumer consumer-dto
 *
 */
@ApiModel
public class ConsumerDTO extends ConsumerUpdateDTO {

    /**
     * 创建时间。
     */
    @ApiModelProperty(required = true, value = "接口信息更新时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "2019-05-06T00:00:00.000+08:00")
    private String createTime;

    /**
     * 第三方分配的应用唯一标识。
     */
    @ApiModelProperty(value = "合作方appKey", example = "85622321", readOnly = true)
    private String appKey;

    /**
     * 第三方分配的密钥。
     */
    @ApiModelProperty(value = "合作方appSecret", example = "jda2dmasd1", readOnly = true)
    private String appSecret;

    /**
     * Gets the createTime. The default value is null
     *
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * Gets the appKey. The default value is null
     *
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets the appSecret. The default value is null
     *
     * @return the appSecret
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Sets the createTime.
     *
     * @param createTime
     *         the createTime to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerDTO setCreateTime(final String createTime) {
        // These setters return ConsumerDTO, while setId and the ConsumerBaseDTO setters return
        // their own types, so call these first in a chain.
        this.createTime = createTime;
        return this;
    }

    /**
     * Sets the appKey.
     *
     * @param appKey
     *         the appKey to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerDTO setAppKey(final String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * Sets the appSecret.
     *
     * @param appSecret
     *         the appSecret to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerDTO setAppSecret(final String appSecret) {
        // appKey and appSecret are marked read-only only in the API docs. This class still lets
        // any caller set them.
        this.appSecret = appSecret;
        return this;
    }

}
