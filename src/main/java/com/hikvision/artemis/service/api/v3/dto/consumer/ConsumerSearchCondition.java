package com.hikvision.artemis.service.api.v3.dto.consumer;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 合作方查询检索条件
 *
 */
@ApiModel(description = "合作方检索条件，检索条件之间是‘与’的关系")
public class ConsumerSearchCondition extends PageRequest {

    /**
     * The model description combines the filters with AND. Paging fields come from PageRequest.
     */
    @ApiModelProperty(value = "合作方名称", example = "合作方A")
    private String name;

    @ApiModelProperty(value = "合作方appKey", example = "sad12fasd")
    private String appKey;

    /**
     * Gets the name. The default value is null
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *         the name to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerSearchCondition setName(final String name) {
        // Setters return ConsumerSearchCondition, so members inherited from PageRequest should be
        // set after the chain or separately.
        this.name = name;
        return this;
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
     * Sets the appKey.
     *
     * @param appKey
     *         the appKey to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerSearchCondition setAppKey(final String appKey) {
        this.appKey = appKey;
        return this;
    }

}
