package com.hikvision.artemis.portal.backend;

import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentParentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * Backend operations on portal documents, keyed by topic id rather than document id. Deletes and
 * reorders skip topic ids that match no document. Update and visibility changes throw
 * DocumentNotExistsException instead.
 */
public interface BackendService {

    /**
     * 新增文档。
     *
     * @param groupTopicDto group document info
     */
    Document addDocument(@Valid GroupDocumentDTO groupTopicDto)
        throws DocumentParentNotExistsException, DocumentNameExistException;

    /**
     * 更新文档。
     *
     * @param groupTopicDto topic info
     */
    Document updateDocument(@Valid GroupDocumentDTO groupTopicDto)
        throws DocumentNotExistsException, DocumentNameExistException;

    /**
     * 删除文档。
     *
     * @param ids topic ids
     */
    void deleteDocument(List<Long> ids);

    /**
     * 变更文档顺序。
     *
     * @param orderDtos orders
     */
    void setDocumentOrder(List<GroupOrderDTO> orderDtos);

    /**
     * 设置文档可见性。
     *
     * @param topicId topic id
     * @param visible visible
     */
    void setDocumentVisible(@Min(0) Long topicId, @NotNull Boolean visible) throws DocumentNotExistsException;
}
