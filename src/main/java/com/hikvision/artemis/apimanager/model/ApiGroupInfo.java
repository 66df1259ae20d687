/*
 * JPA entity for one node of the API group tree. Each group stores its parent id (0 for a root)
 * and a tree path string, and carries a display weight and an ApiStatus. It is the inverse side of
 * the link to ApiInfo: the group's apiInfos set is filled from each ApiInfo's apiGroupInfo
 * reference. Setters return this so calls can be chained, except setCreateTime, which returns void
 * and copies its argument. Equality uses the group name plus the parent id, not the generated key.
 */
package com.hikvision.artemis.apimanager.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hikvision.artemis.apimanager.bo.ApiStatus;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

@Entity
public class ApiGroupInfo implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_group_info", allocationSize = 1)
    private Long groupId;
    /**
     * equals and hashCode dereference groupName, so it must be set before a group is compared or
     * put in a hash-based collection, or they throw NullPointerException.
     */
    @Column(nullable = false)
    private String groupName;
    @Column(length = 2048)
    private String description;
    private Date createTime;
    // root 节点为 0
    private long parentId = 0L;

    /**
     * The default "0" matches the default parentId of 0, so a group built with the no-arg
     * constructor is a consistent root.
     */
    private String treePath = "0";

    /**
     * Cascade ALL means persisting or removing a group does the same to its ApiInfo rows. The
     * default is an immutable empty set, so call setApiInfos with a mutable set before adding. The
     * set is left out of fastjson output, so a group's JSON does not recurse through each
     * ApiInfo's serialized group reference.
     */
    @OneToMany(mappedBy = "apiGroupInfo", cascade = CascadeType.ALL)
    @JSONField(serialize = false)
    private Set<ApiInfo> apiInfos = Collections.emptySet();

    private Integer weight = Integer.MAX_VALUE;

    /**
     * The enum is stored by constant name, so renaming an ApiStatus constant leaves existing rows
     * unreadable. New groups start OFFLINE.
     */
    @Enumerated(EnumType.STRING)
    private ApiStatus status = ApiStatus.OFFLINE;

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------

    public ApiGroupInfo() {

    }

    /**
     * Sets every column except apiInfos, which keeps the empty default. Passing null weight or
     * status replaces the non-null defaults with null.
     */
    public ApiGroupInfo(Long groupId, String groupName, String description, Date createTime,
            long parentId, String treePath, Integer weight, ApiStatus status) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.createTime = createTime;
        this.parentId = parentId;
        this.treePath = treePath;
        this.weight = weight;
        this.status = status;
    }

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means an instance of any subclass is never equal to a plain
        // ApiGroupInfo, even with the same name and parent.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ApiGroupInfo that = (ApiGroupInfo) o;

        // The groupId is ignored here. For example, ("A", parent 0) equals another ("A", parent 0)
        // with a different id, but not ("A", parent 5).
        return groupName.equals(that.groupName)
                && parentId == that.parentId;
    }

    @Override
    public int hashCode() {
        // Hashes the name only. This stays consistent with equals because equal groups share a
        // name, and groups with the same name under different parents collide but remain unequal.
        return groupName.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out apiInfos and the tree fields, so printing a group never touches its ApiInfo
        // collection.
        return "ApiGroupInfo ["
                + "groupId=" + groupId
                + ", groupName=" + groupName
                + ", description=" + description
                + "]";
    }

    public Long getGroupId() {
        return groupId;
    }

    public ApiGroupInfo setGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public ApiGroupInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ApiGroupInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        // Stores a copy, so later changes to the caller's Date do not reach the entity. A null
        // argument throws NullPointerException. The getter returns the stored instance itself, not
        // a copy.
        this.createTime = new Date(createTime.getTime());
    }

    public long getParentId() {
        return parentId;
    }

    public ApiGroupInfo setParentId(long parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getTreePath() {
        return treePath;
    }

    public ApiGroupInfo setTreePath(String treePath) {
        this.treePath = treePath;
        return this;
    }

    public Set<ApiInfo> getApiInfos() {
        return apiInfos;
    }

    public ApiGroupInfo setApiInfos(Set<ApiInfo> apiInfos) {
        this.apiInfos = apiInfos;
        return this;
    }

    public Integer getWeight() {
        return weight;
    }

    public ApiGroupInfo setWeight(Integer weight) {
        this.weight = weight;
        return this;
    }

    public ApiStatus getStatus() {
        return status;
    }

    public ApiGroupInfo setStatus(ApiStatus status) {
        this.status = status;
        return this;
    }
}
