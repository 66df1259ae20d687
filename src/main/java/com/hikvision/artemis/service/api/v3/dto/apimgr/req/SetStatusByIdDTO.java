/*
 * Request that pairs one target status with a batch of IDs, so several records can be given the
 * same status in a single call.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr.req;

import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiStatusDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 根据id设置状态
 */
@ApiModel
public class SetStatusByIdDTO {

    @ApiModelProperty(value = "ID数组")
    @NotEmpty
    private List<Long> ids;

    @ApiModelProperty(value =
        "状态。\n ONLINE - 在线状态，接口可用，且在门户上进行展示;" +
            "\n OFFLINE - 离线状态，接口不可用，且不在门户上进行展示;" +
            "\nHIDDEN - 隐藏状态，接口可用，且不在门户上进行展示。",
        allowableValues = "ONLINE,OFFLINE,HIDDEN", required = true)
    @NotNull
    private ApiStatusDTO status;

    public List<Long> getIds() {
        return ids;
    }

    public SetStatusByIdDTO setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public ApiStatusDTO getStatus() {
        return status;
    }

    /**
     * Unlike setIds, this setter returns void, so it cannot continue a setter chain.
     */
    public void setStatus(ApiStatusDTO status) {
        this.status = status;
    }
}
