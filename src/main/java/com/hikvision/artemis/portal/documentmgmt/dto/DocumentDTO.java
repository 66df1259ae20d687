package com.hikvision.artemis.portal.documentmgmt.dto;

/**
 * Request body for creating a document chapter. A missing or non-positive parentId means a
 * top-level chapter.
 */
public class DocumentDTO {

    private Integer parentId;

    private String tag;

    private String title;

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
