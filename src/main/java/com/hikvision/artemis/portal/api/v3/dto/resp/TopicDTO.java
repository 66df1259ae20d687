/*
 * Response view of a topic: the TopicReqDTO fields plus a read-only icon path. setIcon returns
 * TopicDTO while inherited setters return TopicReqDTO, so call setIcon first when chaining.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import com.hikvision.artemis.portal.api.v3.dto.req.TopicReqDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class TopicDTO extends TopicReqDTO {

    @ApiModelProperty(value = "图标地址", example = "/portal/images/index/service-video.png", readOnly = true)
    private String icon;

    public String getIcon() {
        return icon;
    }

    public TopicDTO setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
