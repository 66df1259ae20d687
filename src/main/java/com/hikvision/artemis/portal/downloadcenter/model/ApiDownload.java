package com.hikvision.artemis.portal.downloadcenter.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

/**
 * Download category. dName is unique. The files are loaded eagerly, since they are read outside
 * transactions; new files reach the database only by saving their category.
 */
@Entity
public class ApiDownload {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_download", allocationSize = 1)
    private Long dId;

    @Column(unique = true)
    private String dName;

    @Column(length = 2048)
    private String description;

    private boolean display;

    private Date createTime;

    /**
     * Ascending sort key. Categories created without one sort after all numbered ones.
     */
    private Integer weight = Integer.MAX_VALUE;

    /**
     * Unidirectional: the category id is kept in the file table. A file dropped from the list
     * keeps its row with a null category id.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "d_id")
    private List<DownloadFile> files = new ArrayList<>();

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getdId() {
        return dId;
    }

    public void setdId(Long dId) {
        this.dId = dId;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public List<DownloadFile> getFiles() {
        return files;
    }

    public void setFiles(List<DownloadFile> files) {
        this.files = files;
    }
}
