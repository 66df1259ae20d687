package com.hikvision.artemis.service.api.v3.dto.apimgr.resp;

import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiBaseDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 接口信息实体类。
 *
 */
@ApiModel(description = "接口信息")
public class ApiDTO extends ApiBaseDTO {

    /**
     * 接口所属父分组信息。
     */
    @ApiModelProperty(required = true, value = "接口分组信息")
    private GroupDTO group;

    /**
     * 接口提供方信息。
     */
    @ApiModelProperty(required = true, value = "提供方信息")
    private ProviderDTO provider;

    /**
     * Gets the group. The default value is null
     *
     * @return the group
     */
    public GroupDTO getGroup() {
        // Stays null until setGroup is called. The swagger required flag only documents the field
        // and nothing here enforces it, so readers of group must handle null.
        return group;
    }

    /**
     * Sets the group.
     *
     * @param group the group to set
     */
    public void setGroup(final GroupDTO group) {
        this.group = group;
    }

    /**
     * Gets the provider. The default value is null
     *
     * @return the provider
     */
    public ProviderDTO getProvider() {
        // Same as group: null until set, and required is a documentation hint only.
        return provider;
    }

    /**
     * Sets the provider.
     *
     * @param provider the provider to set
     */
    public void setProvider(final ProviderDTO provider) {
        this.provider = provider;
    }

}
