/*
 * Declares the document tree operations: building display trees, creating, updating and deleting
 * nodes, linking documents to topics, ensuring the root nodes exist, and paging or searching by
 * title. Some operations report missing documents or duplicate sibling titles through checked
 * exceptions, others through runtime exceptions.
 */
package com.hikvision.artemis.portal.documentmgmt.service;

import com.hikvision.artemis.portal.common.TreeNode;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentParentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;

import java.util.List;

import org.springframework.data.domain.Page;

public interface DocumentService {
    List<TreeNode> getTreeAll();

    String getMdContent(Integer id);

    TreeNode save (Document document);

    void delete(Integer id);

    /**
     * Throws DocumentNameExistException when a sibling other than the record itself already has
     * the new title.
     */
    Document update(Document dto) throws DocumentNotExistsException, DocumentNameExistException;

    Document getDocumentByTopicId (Long topicId);

    List<Document> getChildByName (Integer docId, String childName);

    Document saveTopic(Long topicId, String topicName, boolean isShow);

    Document checkAndGetRootDocument();

    Document add(Document document) throws DocumentParentNotExistsException, DocumentNameExistException;

    void setVisible(Integer id, boolean visible) throws DocumentNotExistsException;

    void setEditable(Integer id, boolean editable) throws DocumentNotExistsException;

    Document findById(Integer id);

    /**
     * pageNo is passed to PageRequest, so it counts from 0.
     */
    Page<Document> filter(String key, int pageSize, int pageNo);

    List<Document> findChildren(Integer id);

    /**判断是否存在下级节点*/
    Boolean hasChild(Integer id);

    /**
     * A null or non-positive id starts from the first top-level document.
     */
    Document findDocumentTree(Integer id) throws DocumentNotExistsException;

    List<Document> findByTitle(String title);
}
