/*
 * Request body that gives one download file, chosen by id, a new name; the setters return this for
 * chaining.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@ApiModel
public class DownloadFileRenameDTO {

    @ApiModelProperty(value = "下载文件Id", required = true, example = "1")
    @NotNull
    private Long fileId;

    @ApiModelProperty(value = "下载文件新名称", required = true, example = "sdk.zip")
    @NotBlank
    private String fileName;

    public Long getFileId() {
        return fileId;
    }

    public DownloadFileRenameDTO setFileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadFileRenameDTO setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
