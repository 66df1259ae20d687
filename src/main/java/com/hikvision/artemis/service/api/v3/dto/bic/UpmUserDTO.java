/*
 * Carries one user's identity together with the person and organisation linked to it. Lombok's
 * @Data generates the accessors, equals, hashCode and toString over all five fields.
 */
package com.hikvision.artemis.service.api.v3.dto.bic;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 用户信息
 */
@ApiModel(description = "用户信息")
@Data
public class UpmUserDTO {

    @ApiModelProperty(value = "用户ID", example = "a1b2c3")
    private String userId;

    @ApiModelProperty(value = "用户名", example = "admin")
    private String userName;

    /**
     * Spelled as the user model spells it.
     */
    @ApiModelProperty(value = "人员ID", example = "p1")
    private String persionId;

    /**
     * Paired with groupName. Neither field has a validation rule, so both may be null.
     */
    @ApiModelProperty(value = "组织ID", example = "g1")
    private String groupId;

    @ApiModelProperty(value = "组织名称", example = "root")
    private String groupName;
}
