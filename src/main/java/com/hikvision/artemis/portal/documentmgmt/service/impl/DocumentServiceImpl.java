/*
 * Implements the document tree service over DocumentRepo. Each document points at its parent by id
 * and stores a comma-separated path of ancestor ids, and top-level documents have parent id 0. New
 * nodes copy the parent's path and category, while deletion and tree building recurse one level at
 * a time through the child queries. saveTopic depends on checkAndGetApiRootDocument, which calls
 * checkAndGetRootDocument, so the root and the API root are created on demand before the first
 * topic document. The class-level transaction makes each public call one unit, so a recursive
 * delete or a lookup-then-create runs together.
 */
package com.hikvision.artemis.portal.documentmgmt.service.impl;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.ResultCode;
import com.hikvision.artemis.portal.common.TreeNode;
import com.hikvision.artemis.portal.documentmgmt.converter.Entity2DtoConverter;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentParentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.PortalRuntimeException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DocumentServiceImpl implements DocumentService {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(DocumentServiceImpl.class);

    @Autowired
    private DocumentRepo documentRepo;

    /**
     * Supplies the configured titles for the top-level root and the API root node.
     */
    @Autowired
    private DocumentProperties documentProperties;

    @Override
    public List<TreeNode> getTreeAll() {
        List<Document> documents;
        documents = documentRepo.findAll();
        // Returns an empty list when there are no documents; otherwise the sorted list is grouped
        // by parent in getZTree.
        if (CollectionUtils.isEmpty(documents)) return Collections.emptyList();
        Collections.sort(documents);
        return getZTree(documents);
    }

    /**
     * Flattens documents into a node list in which each sibling group is contiguous and ordered;
     * the groups come out in the map's iteration order, not in tree order.
     */
    private List<TreeNode> getZTree(Collection<Document> documents){
        List<TreeNode> zTree = new ArrayList<>();
        // Keys are parent ids, so a document is a leaf exactly when no group is keyed by its own
        // id.
        Map<Integer, List<Document>> documentMap = documents.stream().collect(Collectors.groupingBy(Document::getParentId));
        //同级节点全部关联话题时按权重排序，否则按文档自然顺序排序
        for (List<Document> documentList : documentMap.values()) {
            // For example, siblings that all have topic ids, with weights 3, 1 and 2, come out as
            // 1, 2, 3. If even one sibling lacks a topic id, the whole group uses Document's
            // natural ordering instead.
            if (!documentList.isEmpty() && documentList.stream().allMatch(e -> e.getTopicId() != null))
                documentList.sort((e, v) -> e.getWeight() - v.getWeight());
            else Collections.sort(documentList);
            documentList.forEach(d -> {
                TreeNode treeNode = Entity2DtoConverter.doc2TreeNode(d);
                treeNode.setLeaf(!documentMap.containsKey(d.getId()));
                zTree.add(treeNode);
            });
        }
        return zTree;
    }

    @Override
    public String getMdContent(Integer id) {
        // A null id is rejected with ILLEGAL_ARGUMENT, while an unknown id returns null from the
        // query.
        if(null == id){
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        return documentRepo.findMdContentById(id);
    }

    @Override
    public TreeNode save(Document doc) {
        // The parent must exist; parent id 0, which the converter uses for a missing parent, only
        // passes if a document with id 0 exists.
        Document parentDoc = documentRepo.findOne(doc.getParentId());
        if(null == parentDoc){
            throw new PortalRuntimeException(ResultCode.DOCUMENT_CHAPTER_PARENT_NOT_EXIST.name());
        }
        // The path extends the parent's: parent id 5 with path "0,1" gives "0,1,5". The category
        // is inherited from the parent.
        doc.setTreePath(parentDoc.getTreePath() + "," + parentDoc.getId());
        doc.setDocCateId(parentDoc.getDocCateId());
        doc.setCreateTime(new Date());
        doc.setUpdateTime(new Date());
        documentRepo.save(doc);
        TreeNode node = Entity2DtoConverter.doc2TreeNode(doc);
        // A freshly saved document has no children yet, so the node is always a leaf.
        node.setLeaf(true);
        return node;
    }

    @Override
    public void delete(Integer id) {
        Document document = documentRepo.findOne(id);
        if(null == document){
            throw new PortalRuntimeException(ResultCode.DOCUMENT_CHAPTER_NOT_EXIST.name());
        }
        // Top-level documents, those with parent id 0, cannot be deleted, which keeps the root
        // that checkAndGetRootDocument relies on.
        if(0 == document.getParentId()){
            throw new PortalRuntimeException(ResultCode.DOCUMENT_CHAPTER_DELETE_FORBIDDEN.name());
        }
        deleteChapterRecursive(document);
    }

    /**
     * Deletes children before their parent, depth first, so the whole subtree is removed and no
     * remaining row points at a deleted parent. The recursion depth equals the subtree depth.
     */
    private void deleteChapterRecursive(Document document){
        List<Document> documentChildren = documentRepo.findByParentId(document.getId());
        if(CollectionUtils.isNotEmpty(documentChildren)){
            for(Document doc : documentChildren){
                deleteChapterRecursive(doc);
            }
        }
        documentRepo.delete(document);
    }

    @Override
    public Document update(Document dto) throws DocumentNotExistsException, DocumentNameExistException {
        // The record is loaded by the id carried in dto, and DocumentNotExistsException is thrown
        // if it is missing, before any field is touched.
        Document doc = documentRepo.findOne(dto.getId());
        if (null == doc) throw new DocumentNotExistsException();
        // Sibling titles are checked under the stored parent, excluding the record itself, so
        // saving an unchanged title never conflicts with itself.
        if (findChildren(doc.getParentId()).stream().anyMatch(e -> e.getTitle().equals(dto.getTitle()) && !e.getId().equals(dto.getId())))
            throw new DocumentNameExistException();
        // Only the tag, title, markdown and HTML content are copied, and each only when present; a
        // blank title keeps the old one.
        if (dto.getTag() != null) doc.setTag(dto.getTag());
        if (StringUtils.isNotBlank(dto.getTitle())) doc.setTitle(dto.getTitle());
        if (dto.getMdContent() != null) doc.setMdContent(dto.getMdContent());
        if (dto.getHtmlContent() != null) doc.setHtmlContent(dto.getHtmlContent());
        doc.setUpdateTime(new Date());
        // Flushes so that the change reaches the database within the call.
        return documentRepo.saveAndFlush(doc);
    }

    @Override
    public Document getDocumentByTopicId(Long topicId) {
        return documentRepo.findByTopicId(topicId);
    }

    @Override
    public List<Document> getChildByName(Integer docId, String childName) {
        return documentRepo.findByParentIdAndTitle(docId, childName);
    }

    @Override
    public Document saveTopic(Long topicId, String topicName, boolean isShow) {
        // Each topic gets one document: an existing one is logged as an error and returned
        // unchanged instead of creating a duplicate.
        Document document = documentRepo.findByTopicId(topicId);
        if (null != document) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.TOPICID_ALREADY_EXISTS_PLEASE_CHECK_THE_DATABASE.getCode(), ErrorCode.ARTEMIS_PORTAL.TOPICID_ALREADY_EXISTS_PLEASE_CHECK_THE_DATABASE.getExplain());
            return document;
        }
        // Topic documents hang under the API root, which is created on demand, and they get
        // category 1 with editing disabled.
        Document root = checkAndGetApiRootDocument();
        Document doc = new Document();
        doc.setParentId(root.getId());
        doc.setDocCateId(1);
        doc.setTopicId(topicId);
        doc.setTreePath(root.getTreePath() + "," + root.getId());
        doc.setTitle(topicName);
        doc.setEditAble(false);
        doc.setCreateTime(new Date());
        doc.setUpdateTime(new Date());
        doc.setShow(isShow);
        return documentRepo.saveAndFlush(doc);
    }


    @Override
    public Document checkAndGetRootDocument() {
        //获得根节点
        Document doc;
        // The first document with parent id 0 is taken as the root. If there is no such document,
        // a root is created with the configured title and path "0".
        List<Document> list = documentRepo.findByParentId(0);
        if(list.isEmpty()){
            doc = new Document();
            doc.setTitle(documentProperties.getRoot());
            doc.setEditAble(false);
            doc.setCreateTime(new Date());
            doc.setUpdateTime(doc.getCreateTime());
            doc.setParentId(0);
            doc.setTreePath("0");
            doc.setTag("artemis.api.gateway");
            doc = documentRepo.save(doc);
        }else{
            doc = list.get(0);
        }
        // An existing root with a blank tag gets the default tag written back; a newly created
        // root already has it.
        if (StringUtils.isBlank(doc.getTag())) {
            doc.setTag("artemis.api.gateway");
            documentRepo.save(doc);
        }
        return doc;
    }

    /**获取API根节点，不存在则新建之*/
    @Transactional
    Document checkAndGetApiRootDocument() {
        Document root = checkAndGetRootDocument();
        Document doc;
        List<Document> list = documentRepo.findByParentIdAndTitle(root.getId(), documentProperties.getApi().getRoot());
        if(list.isEmpty()) {
            doc = new Document();
            doc.setTitle(documentProperties.getApi().getRoot());
            doc.setEditAble(false);
            doc.setCreateTime(new Date());
            doc.setUpdateTime(doc.getCreateTime());
            doc.setParentId(root.getId());
            doc.setTreePath(root.getTreePath() + "," + root.getId());
            doc.setTag("artemis.api.list");
            doc = documentRepo.save(doc);
        } else {
            doc = list.get(0);
            if (StringUtils.isBlank(doc.getTag())) {
                doc.setTag("artemis.api.list");
                documentRepo.save(doc);
            }
        }
        return doc;
    }

    @Override
    public Document add(Document document)
            throws DocumentParentNotExistsException, DocumentNameExistException {
        // Unlike save, this reports a missing parent and a duplicate sibling title as checked
        // exceptions, and it returns the saved entity itself.
        Document parentDoc = documentRepo.findOne(document.getParentId());
        if (null == parentDoc) throw new DocumentParentNotExistsException();
        if (!checkNameAvailable(document.getParentId(), document.getTitle())) throw new DocumentNameExistException();
        document.setTreePath(parentDoc.getTreePath() + "," + parentDoc.getId());
        document.setDocCateId(parentDoc.getDocCateId());
        document.setCreateTime(new Date());
        document.setUpdateTime(new Date());
        return documentRepo.save(document);
    }

    @Override
    @Transactional(readOnly = true)
    public Document findById(Integer id) {
        return documentRepo.findById(id);
    }

    @Override
    @Transactional
    public void setVisible(Integer id, boolean visible) throws DocumentNotExistsException {
        // Loads the entity, changes its flag and passes it to update, which looks up the record by
        // the same id, stamps updateTime and flushes. The sibling title check in update still
        // runs, and a conflict there is swallowed so that the flag change is not blocked.
        Document doc = findById(id);
        if (doc == null) throw new DocumentNotExistsException();
        doc.setShow(visible);
        try {
            update(doc);
        } catch (DocumentNameExistException e) {
            //名称未修改，忽略名称冲突异常
        }
    }

    @Override
    @Transactional
    public void setEditable(Integer id, boolean editable) throws DocumentNotExistsException {
        // Follows the same flow as setVisible, but for the editable flag.
        Document doc = findById(id);
        if (doc == null) throw new DocumentNotExistsException();
        doc.setEditAble(editable);
        try {
            update(doc);
        } catch (DocumentNameExistException e) {
            //名称未修改，忽略名称冲突异常
        }
    }

    @Override
    public Page<Document> filter(final String title, int pageSize, int pageNo) {
        // Results are ordered by parent id, then weight, then title, and pageNo counts from 0 as
        // PageRequest expects.
        Sort orders = new Sort(Sort.Direction.ASC, "parentId", "weight", "title");
        PageRequest page = new PageRequest(pageNo, pageSize, orders);
        // A blank title returns every document, paged.
        if (StringUtils.isBlank(title)) return documentRepo.findAll(page);
        return documentRepo.findAll((Root<Document> root, CriteriaQuery<?> cq, CriteriaBuilder cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (StringUtils.isNotEmpty(title))
                predicates.add(cb.like(cb.upper(root.get("title")), "%" + title.toUpperCase() + "%"));
            return cb.and(predicates.toArray(new Predicate[predicates.size()]));
        }, page);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Document> findChildren(Integer parentId) {
        // Siblings are ordered by weight, with ties broken by id; update, hasChild,
        // findDocumentTree and checkNameAvailable all rely on this list.
        return documentRepo.findByParentId(parentId, new Sort(Sort.Direction.ASC, "weight", "id"));
    }

    @Override
    public Boolean hasChild(Integer id) {
        return !findChildren(id).isEmpty();
    }

    @Override
    @Transactional(readOnly = true)
    public Document findDocumentTree(Integer id) throws DocumentNotExistsException {
        // A null or non-positive id selects the first top-level document by weight and id; if
        // there is no top-level document, DocumentNotExistsException is thrown.
        if (id == null || id <= 0) {
            List<Document> roots = findChildren(0);
            if (roots.isEmpty()) throw new DocumentNotExistsException();
            id = roots.get(0).getId();
        }
        Document root = findById(id);
        if (root == null) throw new DocumentNotExistsException();
        // Recurses into each child with one lookup and one child query per node; leaves are
        // returned without their documents list being set.
        List<Document> children = findChildren(root.getId());
        if (CollectionUtils.isEmpty(children)) return root;
        List<Document> list = new ArrayList<>(children.size());
        for (Document d : children) {
            list.add(findDocumentTree(d.getId()));
        }
        root.setDocuments(list);
        return root;
    }

    /**判断文档名在同一级别内是否重复*/
    private boolean checkNameAvailable(int parentId, String name) {
        // Titles are compared exactly and case-sensitively; when there are no siblings, any name
        // is available.
        List<Document> list = findChildren(parentId);
        if (CollectionUtils.isEmpty(list)) return true;
        return !list.stream().anyMatch(e -> e.getTitle().equals(name));
    }

    @Override
    public List<Document> findByTitle(String title) {
        // Matches the title exactly across all parents.
        return documentRepo.findByTitle(title);
    }
}
