/*
 * Response detail of a download category: the fields of DownloadCatUpdateDTO plus a creation time
 * and the category's download files. Its setters return void, unlike the chaining setters of the
 * other DTOs here.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatUpdateDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel
public class DownloadCategoryDetail extends DownloadCatUpdateDTO {

    @ApiModelProperty(value = "创建时间", example = "2019-05-06T00:00:00.000+08:00", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private String createTime;


    /**
     * No access modifier, so the list is package-private and can also be reached directly by
     * classes in this package.
     */
    @ApiModelProperty(value = "下载文件子节点", required = false)
    List<DownloadFileDTO> downloadFileDTOs;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<DownloadFileDTO> getDownloadFileDTOs() {
        return downloadFileDTOs;
    }

    public void setDownloadFileDTOs(List<DownloadFileDTO> downloadFileDTOs) {
        this.downloadFileDTOs = downloadFileDTOs;
    }
}
