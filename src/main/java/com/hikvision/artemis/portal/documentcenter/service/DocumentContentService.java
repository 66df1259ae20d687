package com.hikvision.artemis.portal.documentcenter.service;

import com.hikvision.artemis.portal.documentmgmt.model.Document;

/**
 * @Description 将md文本插入内容并转换转html
 */
public interface DocumentContentService {

    /**
     * @Description 插入md文本并存为html文本
     * @param document
     * @param mdContent
     * @return void
     */
    void insertMdContentAndConvert2Html(Document document, String mdContent);
}
