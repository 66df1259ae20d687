package com.hikvision.artemis.portal.documentmgmt.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * Document tree node of the portal. parentId 0 marks a top-level document; treePath lists the ids
 * of all ancestors, e.g. "0,3,7". Documents linked to an API group carry its id as topicId.
 */
@Entity
public class Document implements Serializable, Comparable<Document> {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_document", allocationSize = 1)
    private Integer id;

    private String title;

    // root 节点为 0
    private Integer parentId = 0;

    private String treePath;

    /**
     * Id of the linked API group, if any.
     */
    @Column(unique = true)
    private Long topicId;

    private String tag;

    /**
     * Unbounded text, like htmlContent.
     */
    @Type(type = "text")
    private String mdContent;

    @Type(type = "text")
    private String htmlContent;

    /**
     * Ascending sort key among siblings. Documents created without one sort after all numbered
     * ones.
     */
    private Integer weight = Integer.MAX_VALUE;

    /**
     * Visible in the document center unless hidden; the center filters children with an unboxed
     * read, so it defaults to true rather than null.
     */
    private Boolean show = Boolean.TRUE;

    private boolean editAble = true;

    private Date createTime;

    private Date updateTime;

    private Integer docCateId;

    /**
     * Children, filled only when a tree is built.
     */
    @Transient
    private List<Document> documents;

    /**
     * Marks documents on the path to the one shown, so the portal tree opens them.
     */
    @Transient
    private boolean isExpand;

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------

    public Document() {

    }

    /**
     * Used by the constructor expression in DocumentRepo.findColumnsByIdIn.
     */
    public Document(Integer id, String title, Integer docCateId) {
        this.id = id;
        this.title = title;
        this.docCateId = docCateId;
    }

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    /**
     * Natural order is creation order by id; unsaved documents (null id) come last.
     */
    @Override
    public int compareTo(Document o) {
        if (id == null) {
            return o.id == null ? 0 : 1;
        }
        if (o.id == null) {
            return -1;
        }
        return id.compareTo(o.id);
    }

    @Override
    public String toString() {
        return "Document ["
                + "id=" + id
                + ", title=" + title
                + ", parentId=" + parentId
                + ", topicId=" + topicId
                + "]";
    }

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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getTreePath() {
        return treePath;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMdContent() {
        return mdContent;
    }

    public void setMdContent(String mdContent) {
        this.mdContent = mdContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDocCateId() {
        return docCateId;
    }

    public void setDocCateId(Integer docCateId) {
        this.docCateId = docCateId;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public boolean getIsExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
