/*
 * Exposes JSON POST endpoints under /document/v1 that create and update documents by passing
 * requests to DocumentService and wrapping the results in AjaxResult success envelopes.
 */
package com.hikvision.artemis.portal.documentmgmt.rest;

import com.hikvision.artemis.portal.common.AjaxResult;
import com.hikvision.artemis.portal.documentmgmt.converter.Dto2EntityConverter;
import com.hikvision.artemis.portal.documentmgmt.dto.DocumentDTO;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/document/v1", produces = MediaType.APPLICATION_JSON_VALUE)
public class DocumentResource {

    @Autowired
    private DocumentService documentService;

    @PostMapping(value = {"/document"})
    public AjaxResult save(@RequestBody DocumentDTO docDTO){
        // The DTO is first reduced to parent id, tag and title, and the service then resolves the
        // parent. The service's runtime exception propagates if the parent is missing, and the
        // created tree node is returned as data.
        return AjaxResult.buildSuccess().setData(documentService.save(Dto2EntityConverter.docDTO2EntityForSave(docDTO)));
    }

    @PostMapping(value = "/document/{id}")
    public AjaxResult update(@RequestBody Document dto) throws DocumentNotExistsException, DocumentNameExistException {
        // The {id} path segment is not bound, so the id comes from the request body.
        documentService.update(dto);
        return AjaxResult.buildSuccess();
    }

}
