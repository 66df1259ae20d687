/*
 * Response item for one downloadable file: its id, name, readable size, download count, upload
 * time and sort position. Each setter returns this for chaining.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel
public class DownloadFileDTO {

    @ApiModelProperty(value = "下载文件Id", example = "1")
    private Long fileId;

    @ApiModelProperty(value = "下载文件名称", example = "sdk.zip")
    private String fileName;

    /**
     * Already formatted text such as 1.5 MB rather than a byte count, so it cannot be sorted or
     * summed numerically.
     */
    @ApiModelProperty(value = "文件大小", example = "1.5 MB")
    private String size;

    /**
     * Boxed, so an unknown count can be null instead of 0.
     */
    @ApiModelProperty(value = "下载次数", example = "10")
    private Integer times;

    /**
     * Jackson writes this as text in GMT+8 using the given pattern, whatever the server's zone.
     * For example, midnight UTC prints as 08:00:00 on the same day.
     */
    @ApiModelProperty(value = "上传时间", example = "2019-05-06 00:00:00")
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date uploadTime;

    /**
     * May be null for files never sorted.
     */
    @ApiModelProperty(value = "排序顺序，以升序排序", example = "1")
    private Integer order;

    public Long getFileId() {
        return fileId;
    }

    public DownloadFileDTO setFileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadFileDTO setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getSize() {
        return size;
    }

    public DownloadFileDTO setSize(String size) {
        this.size = size;
        return this;
    }

    public Integer getTimes() {
        return times;
    }

    public DownloadFileDTO setTimes(Integer times) {
        this.times = times;
        return this;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this DTO.
     */
    public Date getUploadTime() {
        return uploadTime;
    }

    public DownloadFileDTO setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    public DownloadFileDTO setOrder(Integer order) {
        this.order = order;
        return this;
    }
}
