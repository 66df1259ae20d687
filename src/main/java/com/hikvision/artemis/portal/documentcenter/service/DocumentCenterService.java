package com.hikvision.artemis.portal.documentcenter.service;

import com.hikvision.artemis.portal.documentmgmt.dto.DocumentPath;
import com.hikvision.artemis.portal.documentmgmt.model.Document;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 *@Description document center service
 */
public interface DocumentCenterService {

    /**
     * @Description find html context by id
     * @param id
     * @return Map<String, Object>
     */
    Map<String,Object> findHtmlContentById(Integer id);

    /**
     * @Description calculate document path
     * @param id
     * @return List<DocumentPath>
     */
    List<DocumentPath> caculateDocPath(Integer id);

    /**
     * @Description get all document for play
     * @param id
     * @return List<Document>
     */
    List<Document> getAllDocumentForPlay(Integer id);

    Document findByTopicId(Long topicId);

    /**
     * A name containing "->" is treated as a title path. For example, "A->B" selects a B whose
     * parent is titled A.
     */
    List<Document> findByDocumentName(String name);

    /**
     * start is a 1-based page number and limit is the page size. Results come newest createTime
     * first.
     */
    Page<Document> findDocumentByFilterConditions(String title, int start,int limit);

    /**
     * @Description get html content
     * @param id
     * @return java.lang.String
     */
    String getHtmlContent(Integer id);
}
