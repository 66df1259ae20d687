/*
 * JPA entity for one downloadable file in a category. Its id is drawn one value at a time from the
 * s_download_file sequence. It has no field for its category: the d_id column is written through
 * ApiDownload's join column, so a file row gets its category link only when its category is saved.
 * fileUrl and minioName together locate the stored object. The other fields are display data set
 * by callers.
 */
package com.hikvision.artemis.portal.downloadcenter.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * File of a download category, stored in MinIO: fileUrl holds the bucket name and minioName the
 * object name.
 */
@Entity
public class DownloadFile {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_download_file", allocationSize = 1)
    private Long fileId;

    /**
     * Kept separate from minioName, so the name stored here need not match the object name in the
     * bucket.
     */
    private String fileName;

    /**
     * Bucket name.
     */
    private String fileUrl;

    /**
     * Object name within the bucket.
     */
    private String minioName;

    /**
     * Human-readable size, e.g. "1.5 MB".
     */
    private String size;

    /**
     * Download count.
     */
    private Integer times;

    /**
     * No default value; it stays null until a caller sets it.
     */
    private Date uploadTime;

    /**
     * Ascending sort key within the category; may be null.
     */
    private Integer weight;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getFileId() {
        // Null until the sequence assigns a value when the entity is persisted.
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getMinioName() {
        return minioName;
    }

    public void setMinioName(String minioName) {
        this.minioName = minioName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Integer getTimes() {
        // May be null, since no default is set, so code that increments the count must first
        // handle an unset value.
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Unlike the category's weight, this has no Integer.MAX_VALUE default, so any sort on it must
     * decide where null keys go.
     */
    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
