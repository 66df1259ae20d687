/*
 * Maps a Document onto a TreeNode for tree display, copying id, parent id, title as name, weight
 * and the editable flag; callers set the leaf flag themselves.
 */
package com.hikvision.artemis.portal.documentmgmt.converter;

import com.hikvision.artemis.portal.common.TreeNode;
import com.hikvision.artemis.portal.documentmgmt.model.Document;

public class Entity2DtoConverter {


    public static TreeNode doc2TreeNode (Document document) {
        TreeNode treeNode = new TreeNode();
        treeNode.setId(document.getId());
        treeNode.setpId(document.getParentId());
        treeNode.setName(document.getTitle());
        treeNode.setWeight(document.getWeight());
        treeNode.setEditAble(document.isEditAble());
        return treeNode;
    }

}
