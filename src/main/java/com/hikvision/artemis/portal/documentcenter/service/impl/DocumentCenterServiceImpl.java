/*
 * Answers document-center reads: a document's title and HTML, the breadcrumb to a document, the
 * navigation tree, a standalone HTML page, lookups by title or by title path, and paged filtering.
 * All data comes from DocumentRepo queries. setChildDocumentCategory fills in the tree one level
 * per call by recursion, and findByDocumentName and findByTitlePath call each other to resolve
 * title paths joined with "->". Every public read except findByTopicId runs in a read-only
 * transaction.
 */
package com.hikvision.artemis.portal.documentcenter.service.impl;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.hikvision.artemis.portal.common.ResultCode;
import com.hikvision.artemis.portal.documentcenter.service.DocumentCenterService;
import com.hikvision.artemis.portal.documentmgmt.dto.DocumentPath;
import com.hikvision.artemis.portal.documentmgmt.exception.PortalRuntimeException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentFilterSpecification;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.CollectionUtils;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.artemis.portal.documentmgmt.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *@Description DocumentCenter service
 */
@Service
public class DocumentCenterServiceImpl implements DocumentCenterService {

    @Autowired
    private DocumentRepo documentRepo;

    @Value("${artemis-web.host}")
    private String artemisWebHost;

    @Autowired
    private DocumentProperties documentProperties;

    @Autowired
    private DocumentService documentService;

    /**
     * Separates the titles in a path such as "Guide -> Install"; spaces around each part are
     * trimmed when the path is split.
     */
    private static final String DOCUMENT_SPLIT_TAG = "->";

    /**
     * Compared with the number of title matches: with fewer than two matches there is nothing to
     * tell apart, so ancestors are not checked.
     */
    private static final int MIN_PATH_LENGTH = 2;

    /**
     * @Description get html context by id
     * @param id
     * @return Map<String, Object>
     */
    @Override
    @Transactional(readOnly = true)
    public Map<String, Object> findHtmlContentById(Integer id) {
        // A null id is rejected, but an unknown id gives an empty map rather than an error.
        if(null == id){
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        Document document = documentRepo.findById(id);
        Map<String, Object> map = new HashMap<>();
        if(null != document){
            String title = document.getTitle();
            String htmlContent = document.getHtmlContent();
            int parentId = document.getParentId();
            // 查看是否有API服务
            if (documentProperties.getApi().getService().equals(title)){
                htmlContent = getAPI(parentId);
            }
            if (null != document.getTopicId()) {
                htmlContent = getAPI(document.getId());
            }
            map.put("title",title);
            map.put("htmlContent",htmlContent);
        }
        return map;
    }

    @Transactional(readOnly = true)
    public String getAPI(int parentId) {
        return null;
    }

    /**
     *@Description calculate document path
     *@param id
     *@return java.util.List<DocumentPath>
     */
    @Override
    @Transactional(readOnly = true)
    public List<DocumentPath> caculateDocPath(Integer id) {
        // An id that does not exist stops the lookup with DOCUMENT_CHAPTER_NOT_EXIST.
        Document doc = documentRepo.findOne(id);
        if(null == doc){
            throw new PortalRuntimeException(ResultCode.DOCUMENT_CHAPTER_NOT_EXIST.name());
        }
        List<DocumentPath> docPaths = new ArrayList<>();
        String treePath = doc.getTreePath();
        // The tree path holds only the ancestor ids, as a comma-separated string, so the
        // document's own id is added next; for tree path "1,5" and id 9 the list becomes [1, 5,
        // 9].
        List<Integer> idList = CollectionUtils.stringToList(treePath,",");
        idList.add(id);
        List<Document> docList = documentRepo.findColumnsByIdIn(idList);
        for (Document document : docList) {
            DocumentPath docPath = new DocumentPath();
            docPath.setId(document.getId());
            docPath.setTitle(document.getTitle());
            docPaths.add(docPath);
        }
        // An IN query does not fix the order of its rows, so the entries are put in DocumentPath's
        // natural order before being returned.
        Collections.sort(docPaths);
        return docPaths;
    }

    /**
     * @Description get all document for play
     * @param documentId
     * @return java.util.List<Document>
     */
    @Override
    @Transactional(readOnly = true)
    public List<Document> getAllDocumentForPlay(Integer documentId) {
        // Unlike caculateDocPath, this does not add the document's own id, so only its ancestors
        // are marked as expanded.
        String path = documentRepo.findTreePathById(documentId);
        List<Integer> idList = CollectionUtils.stringToList(path,",");
        // 当前文档路径上的文档
        List<Document>  documentList = documentRepo.findByIdIn(idList);
        for (Document doc:documentList){
            doc.setIsExpand(true);
        }
        // The top level of the tree is the direct children of the root document, ordered by weight
        // and then by id; all deeper levels are filled in by setChildDocumentCategory.
        List<Document> parentDocuments = documentRepo.findByParentIdOrderByWeightAscIdAsc(documentService.checkAndGetRootDocument().getId());
        Set<Integer> parentIds = parentDocuments.stream().map(d -> d.getId()).collect(Collectors.toSet());
        List<Document> children = documentRepo.findByParentIdIn(parentIds);
        setChildDocumentCategory(parentDocuments,children);
        return parentDocuments;
    }

    /**
     * @Description set child document category
     * @param parentCates
     * @param childCates
     */
    private void setChildDocumentCategory(List<Document> parentCates, List<Document> childCates) {
        // With no children, every parent gets an empty list instead of null, and the recursion
        // stops here.
        if(CollectionUtils.isEmpty(childCates)){
            parentCates.forEach(d -> d.setDocuments(Collections.emptyList()));
            return;
        }
        Map<Integer, List<Document>> childCateMap = childCates.stream().collect(Collectors.groupingBy(Document::getParentId));
        for (Document docCate : parentCates) {
            // Hidden children (show false) are left out of the lists. Two siblings that both have
            // a topicId are ordered by weight, with a null weight counted as 0; any other pair is
            // ordered by id. For example, topics with weights 3 and 1 list the weight-1 topic
            // first.
            List<Document> list = null == childCateMap.get(docCate.getId()) ? Collections.emptyList() :
                    childCateMap.get(docCate.getId()).stream().filter(e -> e.getShow())
                            .sorted((e,v)->{
                                if(e.getTopicId() != null && v.getTopicId() != null){
                                    return (e.getWeight() == null ? 0 : e.getWeight()) - (v.getWeight() == null ? 0 : v.getWeight());
                                }else{
                                    return e.getId() - v.getId();
                                }
                            })
                            .collect(Collectors.toList());
            docCate.setDocuments(list);
        }
        // The next level is keyed by the ids of every child, hidden ones included, and is attached
        // to documents reloaded through findByIdIn rather than to the objects placed in the lists
        // above.
        Set<Integer> parentIds = childCates.stream().map(d -> d.getId()).collect(Collectors.toSet());
        List<Document> parents = documentRepo.findByIdIn(parentIds);
        List<Document> children = documentRepo.findByParentIdIn(parentIds);
        if(CollectionUtils.isNotEmpty(children)){
            setChildDocumentCategory(parents,children);
        }else{
            parents.forEach(d -> d.setDocuments(Collections.emptyList()));
        }
    }
    /**
     * @Description get html content
     * @param id
     * @return java.lang.String
     */
    @Override
    @Transactional(readOnly = true)
    public String getHtmlContent(Integer id){
        // Insertion order sets the page order: the document itself comes first as an h1, then its
        // direct children as h2 in the order the repository returns them. Deeper descendants are
        // not included. Because the heading text is the key, two children with the same title
        // share one entry: it keeps the first one's position and the last one's content.
        Map<String, String> all = new LinkedHashMap<String,String>();
        Document text = documentRepo.findById(id);
        all.put("<h1>"+text.getTitle()+"</h1>", text.getHtmlContent());
        List<Document> texts = documentRepo.findByParentId(id);
        for(Document d : texts){
            if("API服务".equals(d.getTitle())){
                int parentId = d.getParentId();
                String htmlContent = getAPI(parentId);
                if(htmlContent != null){
                    // Only the body of the API content is kept, and each closing paragraph tag is
                    // followed by a line break.
                    htmlContent = HtmlUtils.getBody(htmlContent).replace("</p>","</p><br/>");
                }
                all.put("<h2>"+d.getTitle()+"</h2>", htmlContent);
            }else{
                all.put("<h2>"+d.getTitle()+"</h2>", d.getHtmlContent());
            }
        }
        StringBuffer strb = new StringBuffer();
        strb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
            "<html>\n" +
            "<head>\n" +
            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
            "</head>\n" +
            "<body>");
        strb.append("<div class=\"markdown-body editormd-html-preview\">");
        Iterator it = all.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            strb.append(entry.getKey().toString());
            // A null body produces an empty section under its heading instead of the text "null".
            strb.append(entry.getValue() == null ? "" : entry.getValue().toString());

        }
        strb.append("</div>\n" +
            "</body>\n" +
            "</html>");
        return strb.toString();
    }


    /**
     * 根据topicId获取Document
     * @param topicId
     * @return Document
     */
    @Override
    public Document findByTopicId(Long topicId) {
        return documentRepo.findByTopicId(topicId);
    }

    /**
     *  根据title获取文档
     * @param name
     * @return List<Document>
     */
    @Override
    @Transactional(readOnly = true)
    public List<Document> findByDocumentName(String name){
        // A name without the separator, including null or blank, is looked up as an exact title.
        // For "Guide -> Install" the parts ["Guide", "Install"] are resolved by walking up the
        // tree.
        if (StringUtils.isNotBlank(name) && name.contains(DOCUMENT_SPLIT_TAG)) {
            return findByTitlePath(Splitter.on(DOCUMENT_SPLIT_TAG).trimResults().omitEmptyStrings().splitToList(name));
        }else{
            return documentRepo.findByTitle(name);
        }
    }

    /**
     * @Description findDocumentByFilterConditions
     * @param title
     * @return Page<Document>
     */
    @Override
    @Transactional(readOnly = true)
    public Page<Document> findDocumentByFilterConditions(String title, int start, int limit) {
        Sort sort = new Sort(Sort.Direction.DESC, "createTime");
        // start is a 1-based page number and is turned into Spring Data's 0-based index: start 1
        // with limit 10 gives rows 0 to 9, newest createTime first. A start below 1 gives a
        // negative index, which PageRequest rejects.
        Pageable pageable = new PageRequest(start-1,limit,sort);
        Page<Document> documents = documentRepo.findAll(DocumentFilterSpecification.documentSpecification(title), pageable);
        return documents;
    }

    /**
     * The last title picks the candidates. Each candidate's ancestors are then compared, walking
     * upward, with the earlier titles in reverse order, and the first candidate whose whole chain
     * matches is returned alone. The path only has to match upward as far as its first title; it
     * does not have to start at the root.
     */
    private List<Document>  findByTitlePath(List<String> titlePath) {
        if (titlePath == null || titlePath.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        String target = titlePath.get(titlePath.size() - 1);
        // After splitting, the last part can no longer contain "->", so this call goes straight to
        // the exact title lookup and the recursion is only one level deep.
        List<Document> candidate = findByDocumentName(target);
        // Zero or one match is returned without checking any ancestors.
        if (candidate.size() < MIN_PATH_LENGTH) {
            return candidate;
        }
        Set<Integer> invalid = Sets.newHashSet();
        Document parent;
        for (Document d : candidate) {
            // Candidates come from a single list, so this skip only matters if that list holds the
            // same id more than once.
            if (invalid.contains(d.getId())) {
                continue;
            }
            Integer parentId = d.getParentId();
            // With a single-part path such as "Install->", index starts at -1 and the loop never
            // runs, so several matches on that title end in an empty list. For ["Guide",
            // "Install"], index 0 checks that the candidate's parent is titled "Guide".
            for (int index = titlePath.size() - 2; index > -1; index--) {
                parent = documentRepo.findById(parentId);
                if ((parent == null) || (!parent.getTitle().equals(titlePath.get(index)))) {
                    invalid.add(d.getId());
                    break;
                } else {
                    parentId = parent.getParentId();
                }
                if (index == 0) {
                    return Lists.newArrayList(d);
                }
            }
        }
        // Every candidate failed to match somewhere along its ancestor chain.
        return Collections.EMPTY_LIST;
    }

}
