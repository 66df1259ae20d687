package com.hikvision.artemis.portal.documentmgmt.dto;

/**
 * One step of the path from the root document to a document.
 */
public class DocumentPath implements Comparable<DocumentPath> {

    private Integer id;

    private String title;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Root to leaf: an ancestor is always created, and so numbered, before its descendants, so
     * ascending ids give the path order.
     */
    @Override
    public int compareTo(DocumentPath o) {
        if (id == null) {
            return o.id == null ? 0 : 1;
        }
        if (o.id == null) {
            return -1;
        }
        return id.compareTo(o.id);
    }
}
