package com.hikvision.artemis.service.api.v3.dto.apimgr.resp;

import com.hikvision.artemis.service.api.v3.dto.apimgr.req.GroupUpdateDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 分组信息实体。
 *
 */
@ApiModel(description = "分组信息")
public class GroupDTO extends GroupUpdateDTO {

    /**
     * createTime is plain text, so no parsing or format check happens here. The example uses
     * ISO-8601 with milliseconds and an offset.
     */
    @ApiModelProperty(required = true, value = "分组创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "2019-05-06T00:00:00.000+08:00")
    private String createTime;

    /**
     * treePath starts as "0", the root, so a top-level group still has a valid path. Per its
     * format, the example "0,5,21" lists ancestors from the root down to the direct parent 21,
     * without the group's own id.
     */
    @ApiModelProperty(required = true, value = "分组路径，描述分组树路径，格式为'0,...,父分组ID'", example = "0,5,21", readOnly = true)
    private String treePath = "0";

    /**
     * Primitive booleans default to false and can never be null, so an unset flag reads as "no
     * APIs" or "no children".
     */
    @ApiModelProperty(required = true, value = "分组下是否有API", example = "false", readOnly = true)
    private boolean hasApis;

    @ApiModelProperty(required = true, value = "分组下是否有子分组", example = "false", readOnly = true)
    private boolean hasChildren;

    /**
     * Gets the createTime. The default value is null
     *
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * Gets the treePath. The default value is "0"
     *
     * @return the treePath
     */
    public String getTreePath() {
        return treePath;
    }

    /**
     * Gets the hasApis. The default value is false
     *
     * @return the hasApis
     */
    public boolean isHasApis() {
        return hasApis;
    }

    /**
     * Gets the hasChildren. The default value is false
     *
     * @return the hasChildren
     */
    public boolean isHasChildren() {
        return hasChildren;
    }

    /**
     * Sets the createTime.
     *
     * @param createTime
     *         the createTime to set
     * @return 该对象实例本身，支持链式操作
     */
    public GroupDTO setCreateTime(final String createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Sets the treePath.
     *
     * @param treePath
     *         the treePath to set
     * @return 该对象实例本身，支持链式操作
     */
    public GroupDTO setTreePath(final String treePath) {
        // Any string is stored, including null, and it replaces the "0" default.
        this.treePath = treePath;
        return this;
    }

    /**
     * Sets the hasApis.
     *
     * @param hasApis
     *         the hasApis to set
     * @return 该对象实例本身，支持链式操作
     */
    public GroupDTO setHasApis(final boolean hasApis) {
        this.hasApis = hasApis;
        return this;
    }

    /**
     * Sets the hasChildren.
     *
     * @param hasChildren
     *         the hasChildren to set
     * @return 该对象实例本身，支持链式操作
     */
    public GroupDTO setHasChildren(final boolean hasChildren) {
        this.hasChildren = hasChildren;
        return this;
    }

}
