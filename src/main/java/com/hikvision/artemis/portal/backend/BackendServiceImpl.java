/*
 * Maps group-level requests onto the document tree in DocumentService, finding documents by the
 * topic id carried in the requests. Adding either saves a top-level topic or builds a child
 * document under a parent found by topic id. Update, ordering and visibility each load a document,
 * change one or two fields and pass it back to DocumentService.update.
 */
package com.hikvision.artemis.portal.backend;

import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentParentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BackendServiceImpl implements BackendService {

    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentProperties documentProperties;

    @Override
    @Transactional
    public Document addDocument(@Valid GroupDocumentDTO info)
        throws DocumentParentNotExistsException, DocumentNameExistException {
        // A parent id of 0 marks a top-level topic, saved directly with the request id, the name
        // and a show flag that is true only for ONLINE.
        if (info.getParentId().equals(0L)) {
            return documentService.saveTopic(info.getId(), info.getName(), ApiStatus.ONLINE.equals(info.getStatus()));
        } else {
            Document parent = documentService.getDocumentByTopicId(info.getParentId());
            if (parent == null) {
                throw new DocumentParentNotExistsException();
            } else {
                // When the parent has a child whose name matches the configured API service name,
                // the new document goes under the first such child instead of under the parent
                // itself.
                List<Document> apiServiceList = documentService
                    .getChildByName(parent.getId(), documentProperties.getApi().getService());
                Document d = new Document();
                // Documents created here are not editable, and creation and update time share one
                // timestamp.
                d.setEditAble(false);
                Date date = new Date();
                d.setUpdateTime(date);
                d.setCreateTime(date);
                d.setTopicId(info.getId());
                d.setTitle(info.getName());
                // HIDDEN and OFFLINE both clear the show flag; only ONLINE sets it.
                if (ApiStatus.ONLINE.equals(info.getStatus())) {
                    d.setShow(true);
                } else {
                    d.setShow(false);
                }
                if (apiServiceList.isEmpty()) {
                    d.setParentId(parent.getId());
                    // The tree path extends the chosen parent's path with that parent's id, e.g.
                    // path 0,5 under parent id 12 becomes 0,5,12.
                    d.setTreePath(parent.getTreePath() + "," + d.getParentId());
                } else {
                    d.setParentId(apiServiceList.get(0).getId());
                    d.setTreePath(apiServiceList.get(0).getTreePath() + "," + d.getParentId());
                }
                return documentService.add(d);
            }
        }
    }

    @Override
    @Transactional
    public Document updateDocument(@Valid GroupDocumentDTO info)
        throws DocumentNotExistsException, DocumentNameExistException {
        Document document = documentService.getDocumentByTopicId(info.getId());
        if (document == null) {
            throw new DocumentNotExistsException();
        }
        // Only the title and show flag change; parent, tree path and weight stay as stored.
        document.setTitle(info.getName());
        if (ApiStatus.ONLINE.equals(info.getStatus())) {
            document.setShow(true);
        } else {
            document.setShow(false);
        }
        return documentService.update(document);
    }

    @Override
    @Transactional
    public void deleteDocument(@Valid @NotNull List<Long> ids) {
        // Ids with no matching document are skipped, and the delete itself uses the internal
        // document id rather than the topic id.
        for (Long id : ids) {
            Document d = documentService.getDocumentByTopicId(id);
            if (d != null) {
                documentService.delete(d.getId());
            }
        }
    }

    @Override
    @Transactional
    public void setDocumentOrder(@Valid @NotNull List<GroupOrderDTO> orders) {
        for (GroupOrderDTO o : orders) {
            Document d = documentService.getDocumentByTopicId(o.getId());
            if (d == null) {
                continue;
            }
            // The requested order becomes the document weight; unknown ids are skipped so the
            // remaining entries still apply.
            d.setWeight(o.getOrder());
            try {
                documentService.update(d);
            } catch (DocumentNotExistsException | DocumentNameExistException e) {
                // ignored
            }
        }
    }

    @Override
    public void setDocumentVisible(@Min(0) Long groupId, @NotNull Boolean visible) throws DocumentNotExistsException {
        Document d = documentService.getDocumentByTopicId(groupId);
        if (d == null) {
            throw new DocumentNotExistsException();
        }
        // Visibility is set straight from the flag, independent of any ApiStatus; a missing
        // document is the only failure passed to the caller.
        d.setShow(visible);
        try {
            documentService.update(d);
        } catch (DocumentNameExistException e) {
            // ignored
        }
    }
}
