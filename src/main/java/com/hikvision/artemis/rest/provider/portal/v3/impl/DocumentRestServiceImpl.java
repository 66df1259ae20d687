/*
 * Implements the document REST operations by delegating to DocumentService and converting between
 * DTOs and Document with a MapStruct mapper. Every mapping call also receives the document service
 * and the configured API service value. Service exceptions and missing documents are turned into
 * DocumentCode failure responses rather than propagated. Besides CRUD and lookups, it stores
 * pictures through FileService and streams a zipped document export straight to the servlet
 * response. It also builds the base URL for API calls from the host details RequestHostInfoFilter
 * stored for the current request.
 */
package com.hikvision.artemis.rest.provider.portal.v3.impl;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.bic.discovery.BicServiceInstance;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.portal.api.v3.api.DocumentRestService;
import com.hikvision.artemis.portal.api.v3.dto.common.SearchById;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentSearchCondition;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentStatus;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentNode;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentTree;
import com.hikvision.artemis.portal.common.ZipUtil;
import com.hikvision.artemis.portal.documentcenter.service.DocumentExportService;
import com.hikvision.artemis.portal.documentcenter.service.ImageUrlService;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentParentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.artemis.rest.common.common.RequestHostInfo;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.DocumentCode;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;
import com.hikvision.artemis.rest.provider.portal.v3.mapper.DocumentMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class DocumentRestServiceImpl implements DocumentRestService {

    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentProperties documentProperties;
    @Autowired
    private FileService fileService;
    @Autowired
    private ImageUrlService imageUrlService;
    @Autowired
    private DocumentExportService documentExportService;
    @Autowired
    private DirectoryService directoryService;
    /**
     * Taken from MapStruct's factory rather than injected; one instance serves all requests.
     */
    private DocumentMapper mapper = Mappers.getMapper(DocumentMapper.class);

    @Override
    public DataResponse<DocumentDTO> add(@Valid DocumentAddDTO info) {
        try {
            return DataResponse.success(mapper.toDocumentDTO(documentService.add(mapper.toDocument(info)), documentService, documentProperties.getApi().getService()));
        } catch (DocumentParentNotExistsException e) {
            return DataResponse.fail(DocumentCode.PARENT_NOT_EXIST.code, DocumentCode.PARENT_NOT_EXIST.msg);
        } catch (DocumentNameExistException e) {
            return DataResponse.fail(DocumentCode.NAME_EXIST.code, DocumentCode.NAME_EXIST.msg);
        }

    }

    @Override
    public BaseResponse delete(@Valid @NotEmpty List<Integer> ids) {
        // Each id is deleted by its own service call, in list order; success is returned once all
        // calls return, with no per-id result.
        for (Integer id : ids) {
            documentService.delete(id);
        }
        return BaseResponse.success();
    }

    @Override
    public DataResponse<DocumentDTO> update(@Valid DocumentUpdateDTO info) {
        try {
            return DataResponse.success(mapper.toDocumentDTO(documentService.update(mapper.toDocument(info)), documentService, documentProperties.getApi().getService()));
        } catch (DocumentNotExistsException e) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        } catch (DocumentNameExistException e) {
            return DataResponse.fail(DocumentCode.NAME_EXIST.code, DocumentCode.NAME_EXIST.msg);
        }
    }

    @Override
    public BaseResponse setStatus(@Valid DocumentStatus status) {
        // The two flags are set by separate calls, visibility first. A DocumentNotExistsException
        // from either call returns NOT_EXIST, and a visibility change already made is not undone
        // here.
        try {
            documentService.setVisible(status.getId(), status.getVisible());
            documentService.setEditable(status.getId(), status.getEditable());
        } catch (DocumentNotExistsException e) {
            return BaseResponse.build(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
        return BaseResponse.success();
    }

    @Override
    public DataResponse<DocumentDTO> searchById(@Valid SearchById id) {
        Document document = documentService.findById(id.getId());
        if (document == null) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
        return DataResponse.success(mapper.toDocumentDTO(document, documentService, documentProperties.getApi().getService()));
    }

    @Override
    public PageResponse<DocumentDTO> search(@Valid DocumentSearchCondition condition) {
        // Clients count pages from 1 while the service takes a zero-based index. So pageNo 3
        // requests index 2, and the returned number 2 is reported back as 3.
        Page<Document> info = documentService.filter(condition.getTitle(), condition.getPageSize(), condition.getPageNo() - 1);
        return PageResponse.success(info.getSize(), info.getNumber() + 1, info.getTotalElements(), mapper.toDocumentDTO(info.getContent(), documentService, documentProperties.getApi().getService()));
    }

    @Override
    public DataResponse<String> html(@Valid SearchById id) {
        Document document = documentService.findById(id.getId());
        if (document == null) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
        // The stored HTML is returned as is; the markdown lookup below follows the same null
        // check.
        return DataResponse.success(document.getHtmlContent());
    }

    @Override
    public DataResponse<String> markdown(@Valid SearchById id) {
        Document document = documentService.findById(id.getId());
        if (document == null) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
        return DataResponse.success(document.getMdContent());
    }

    @Override
    public ListResponse<DocumentNode> children(@Valid SearchById id) {
        // The total is the size of the returned child list; no existence check is made on the
        // parent id.
        List<Document> info = documentService.findChildren(id.getId());
        return ListResponse.success(info.size(), mapper.toDocumentNode(info, documentService, documentProperties.getApi().getService()));
    }

    @Override
    public DataResponse<DocumentTree> tree(@Valid SearchById id) {
        try {
            // An unknown root id arrives as DocumentNotExistsException from findDocumentTree and
            // becomes NOT_EXIST.
            return DataResponse.success(mapper.toDocumentTree(documentService.findDocumentTree(id.getId()), documentService, documentProperties.getApi().getService()));
        } catch (DocumentNotExistsException e) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
    }

    @Override
    public DataResponse<String> pictureUpload(@Valid @MultipartFile(name = "pic",fileNameRegex = ".+?\\.(jpg|png|jpeg|gif|bmp|tiff)$") MultipartFormDataInput data) throws IOException {
        // Only the first pic part is stored; get(0) throws if findPart returns an empty list.
        InputPart part = MultipartUtils.findPart(data, "pic").get(0);
        InputStream is = part.getBody(InputStream.class, null);
        String name;
        try {
            name = fileService.upload("artemis.file.bucket", MultipartUtils.getFileName(part.getHeaders()), is);
        } finally {
            // The stream is closed whether or not upload throws; the URL is then derived from the
            // stored name in the same bucket.
            IOUtils.closeQuietly(is);
        }
        return DataResponse.success(imageUrlService.getEffectiveAddress("artemis.file.bucket", name));

    }

    @Override
    public BaseResponse exportMdDocument(HttpServletResponse response) {
        // Timestamped folder under EXPORT_FILE. The time uses dots because colons are not
        // valid in Windows file names. A random suffix keeps each export in its own folder.
        String rootPath = EXPORT_FILE + File.separator + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date()) + "-" + UUID.randomUUID();
        try {
            // The export is written to a document subfolder, and only that subfolder is zipped;
            // the whole timestamped root is deleted afterwards.
            String filePath = rootPath + File.separator + "document";
            documentExportService.exportDocument(filePath);
            // Headers are set before zipFolder writes, because a servlet response cannot change
            // headers once the body is committed.
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=document.zip");
            ZipUtil.zipFolder(filePath, response.getOutputStream());
            FileUtils.deleteDirectory(new File(rootPath));
            // The zip (flushed by zipFolder) is the whole answer: no entity for RESTEasy to append.
            return null;
        } catch (Exception e) {
            // Any failure removes the root folder quietly and reports EXPORT_EXCEPTION.
            FileUtils.deleteQuietly(new File(rootPath));
            return BaseResponse.build(DocumentCode.EXPORT_EXCEPTION.code, DocumentCode.EXPORT_EXCEPTION.msg);
        }
    }

    @Override
    public DataResponse<DocumentDTO> searchByRelatedGroupId(@Valid SearchById id) {
        // The int id is widened to long for the topic lookup.
        Document doc = documentService.getDocumentByTopicId(id.getId().longValue());
        if (doc == null) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
        return DataResponse.success(mapper.toDocumentDTO(doc, documentService, documentProperties.getApi().getService()));


    }

    /**
     * Resolves a path of titles written from the ancestor side down to the leaf. The last name
     * selects candidates, and the earlier names must match each candidate's ancestors from the
     * nearest upward. Example: for [A, B, C] with two documents titled C, the one whose parent is
     * B and grandparent A is returned. Ancestors above A are not checked, so the path need not
     * start at a root.
     */
    @Override
    public DataResponse<DocumentDTO> searchByTree(@Valid @NotEmpty List<String> documentTreeNames) {
        int index = documentTreeNames.size() - 1;
        String current = documentTreeNames.get(index);
        List<Document> list = documentService.findByTitle(current);
        if (list.isEmpty()) {
            return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);
        }
        // A single title match is returned without checking any ancestor names.
        if (list.size() == 1) {
            return DataResponse.success(mapper.toDocumentDTO(list.get(0), documentService, documentProperties.getApi().getService()));
        }
        for (Document doc : list) {
            // index is reset for each candidate so that each one starts at the name just above the
            // leaf.
            index = documentTreeNames.size() - 2;
            // With duplicate titles, a top-level candidate (parentId 0) is returned at once
            // when no ancestor names are given, so the first one in list order wins.
            if (doc.getParentId().equals(0) && index == -1) {
                return DataResponse.success(mapper.toDocumentDTO(doc, documentService, documentProperties.getApi().getService()));
            }
            // Walk up the ancestors while their titles match the requested path.
            Document parent = documentService.findById(doc.getParentId());
            // The walk stops at the first mismatch, at a null parent, or once every name is
            // consumed; a partial match leaves index at 0 or above, and the next candidate is
            // tried.
            while (index >= 0 && parent != null && documentTreeNames.get(index).equals(parent.getTitle())) {
                parent = documentService.findById(parent.getParentId());
                index--;
            }
            // With a one-name path, index starts at -1 and the walk is skipped, so the first
            // candidate in list order is returned even if it is not top-level.
            if (index == -1) {
                return DataResponse.success(mapper.toDocumentDTO(doc, documentService, documentProperties.getApi().getService()));
            }
        }
        return DataResponse.fail(DocumentCode.NOT_EXIST.code, DocumentCode.NOT_EXIST.msg);

    }

    @Override
    public DataResponse<String> apiCallHostInfo() {
        if (ServiceParameter.isIndependentDeployment()) {
            if (RequestHostInfo.isAccessByProxy()) {
                return DataResponse.success(RequestHostInfo.getScheme() + "://" +
                        RequestHostInfo.getHost() + ServiceParameter.artemisContext);
            } else {
                return DataResponse.success(RequestHostInfo.getScheme() + "://" +
                        RequestHostInfo.getHost().replaceFirst(":\\d+", "") + ":" + ServiceParameter.artemisPort +
                        ServiceParameter.artemisContext);
            }
        } else {
            // Gets the parameter port from the nginx service instance.

            if (RequestHostInfo.isAccessByProxy()) {
                return DataResponse.success(RequestHostInfo.getScheme() + "://" +
                        RequestHostInfo.getHost() + ServiceParameter.artemisContext);
            } else {
                // The nginx lookup is made only for direct access outside an independent
                // deployment.
                BicServiceInstance instance = directoryService.queryNginxInstance();
                if (instance != null && instance.getAddress() != null && !instance.getAddress().isEmpty()) {
                    String addr = null;
                    for (BicServiceInstance.Address nginx : instance.getAddress()) {
                        // Only keys webPorts or webPort, in any case, are used. An https address
                        // is returned at once; otherwise the last matching non-https address is
                        // kept.
                        if (nginx.getKey().equalsIgnoreCase("webPorts") || nginx.getKey().equalsIgnoreCase("webPort")) {
                            addr = nginx.getNetprotocol() + "://" + nginx.getIp() + ":" + nginx.getPort() +
                                    ServiceParameter.artemisContext;
                            if (nginx.getNetprotocol().equalsIgnoreCase("https")) {
                                return DataResponse.success(addr);
                            }
                        }
                    }
                    // addr is still null here when no address had a web-port key, so the response
                    // data is null.
                    return DataResponse.success(addr);
                } else {
                    // With no nginx instance or addresses, the request's scheme is joined with the
                    // configured serverIp, artemisPort and context.
                    return DataResponse.success(RequestHostInfo.getScheme() + "://" +
                            ServiceParameter.serverIp + ":" +
                            ServiceParameter.artemisPort +
                            ServiceParameter.artemisContext);
                }
            }
        }


    }
}
