/*
 * Paged search filter for APIs that inherits its paging fields from PageRequest and adds name,
 * group and provider filters, with setters that return this so calls can be chained.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * API检索条件，检索条件之间是‘与’的关系
 */
@ApiModel(description = "API检索条件，检索条件之间是‘与’的关系")
public class ApiSearchCondition extends PageRequest {
    @ApiModelProperty("API名称，根据接口名进行检索")
    private String apiName;
    /**
     * Several group IDs may be given in one list, and the provider filter below is also a list.
     */
    @ApiModelProperty("API所属分组ID，根据所属分组进行检索")
    private List<Long> groupIds;
    @ApiModelProperty("API提供方ID，根据提供方进行检索")
    private List<Long> providerIds;
    /**
     * Because this is a primitive boolean, an omitted value stays false rather than null, and
     * false means the group filter does not reach into the subgroups of the listed groups.
     */
    @ApiModelProperty("当所属分组进行检索进行检索时，是否在分组下所有子分组内进行检索，默认false")
    private boolean groupCascadeSearch = false;

    public String getApiName() {
        return apiName;
    }

    public ApiSearchCondition setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public ApiSearchCondition setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
        return this;
    }

    public List<Long> getProviderIds() {
        return providerIds;
    }

    public ApiSearchCondition setProviderIds(List<Long> providerIds) {
        this.providerIds = providerIds;
        return this;
    }

    public boolean getGroupCascadeSearch() {
        return groupCascadeSearch;
    }

    public ApiSearchCondition setGroupCascadeSearch(boolean groupCascadeSearch) {
        this.groupCascadeSearch = groupCascadeSearch;
        return this;
    }
}
