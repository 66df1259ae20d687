/*
 * Plain serializable holder for one entry of the document tree; the tree's shape comes only from
 * each node's id and parent id.
 */
package com.hikvision.artemis.portal.common;

import java.io.Serializable;

/**
 * Node of the document tree in zTree's simple data format: id, pId (parent id) and name.
 */
public class TreeNode implements Serializable {

    private Integer id;

    /**
     * Boxed, so a node may be left without a parent id.
     */
    private Integer pId;

    private String name;

    private Integer weight;

    private boolean editAble;

    private boolean leaf;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Named getpId rather than getPId so that both JavaBeans and Jackson derive the property name
     * pId, the key zTree reads; under Jackson, getPId would yield pid instead.
     */
    public Integer getpId() {
        return pId;
    }

    public void setpId(Integer pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
}
