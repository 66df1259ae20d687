/*
 * Response view of a document: the update fields from DocumentUpdateDTO plus the tree path,
 * creation and update timestamps, and an optional related API group id. The timestamps are plain
 * strings that Swagger marks read-only, and only createTime carries a Jackson @JsonFormat.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentUpdateDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class DocumentDTO extends DocumentUpdateDTO {

    /**
     * Per its description, the path is the parent's tree path, a comma, then this id; a parent
     * path ending in ",5" with id 12 gives one ending in ",5,12".
     */
    @ApiModelProperty(required = true, value = "文档树路径，格式：父分组文档树路径 + \",\" + 文档Id", example = "2018-01-01 18:00:00", readOnly = true)
    private String treePath;

    @ApiModelProperty(required = true, value = "创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "2019-05-06T00:00:00.000+08:00")
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private String createTime;

    @ApiModelProperty(required = true, value = "更新时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "2019-05-06T00:00:00.000+08:00")
    private String updateTime;

    /**
     * Per its description, a non-null value means the document lists an API group's APIs instead
     * of holding html or markdown content.
     */
    @ApiModelProperty(value = "文档关联的API分组Id，该参数不为null说明文档展示的是API列表，无html、markdown内容，需要调用根据分组ID查询API接口信息接口查询分组的API信息进行展示。",example = "52",required = false)
    private Long relatedGroupId;


    public String getTreePath() {
        return treePath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Long getRelatedGroupId() {
        return relatedGroupId;
    }

    /**
     * Setters here return DocumentDTO, so chain them before inherited setters, which return a
     * supertype.
     */
    public DocumentDTO setTreePath(String treePath) {
        this.treePath = treePath;
        return this;
    }

    public DocumentDTO setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public DocumentDTO setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public DocumentDTO setRelatedGroupId(Long relatedGroupId) {
        this.relatedGroupId = relatedGroupId;
        return this;
    }
}
