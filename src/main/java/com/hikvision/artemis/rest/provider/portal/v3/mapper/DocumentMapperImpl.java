package com.hikvision.artemis.rest.provider.portal.v3.mapper;

import com.hikvision.artemis.portal.api.v3.dto.req.DocumentAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentNode;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentTree;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.timeconvert.TimeConvert;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DocumentMapperImpl implements DocumentMapper {

  @Override
  public Document toDocument(DocumentAddDTO info) {
    // A null request gives a null entity rather than an empty Document.
    if ( info == null ) {
      return null;
    }

    Document document = new Document();

    // When the request leaves editable null, the entity keeps its own initial editAble value
    // instead of being given null.
    if ( info.getEditable() != null ) {
      document.setEditAble( info.getEditable() );
    }
    // Visibility, content, parent, title and weight are copied even when null.
    document.setShow( info.getVisible() );
    document.setMdContent( info.getMarkdown() );
    document.setHtmlContent( info.getHtml() );
    document.setParentId( info.getParentId() );
    document.setTitle( info.getTitle() );
    document.setWeight( info.getWeight() );

    return document;
  }

  @Override
  public Document toDocument(DocumentUpdateDTO info) {
    if ( info == null ) {
      return null;
    }

    Document document = new Document();

    if ( info.getEditable() != null ) {
      document.setEditAble( info.getEditable() );
    }
    document.setShow( info.getVisible() );
    document.setMdContent( info.getMarkdown() );
    document.setHtmlContent( info.getHtml() );
    // The only difference from the add mapping is that the id is copied, so the service can find
    // the stored row.
    document.setId( info.getId() );
    document.setParentId( info.getParentId() );
    document.setTitle( info.getTitle() );
    document.setWeight( info.getWeight() );

    return document;
  }

  @Override
  public DocumentDTO toDocumentDTO(
          Document info, DocumentService service, String apiServiceName) {
    // Returns null only when all three arguments are null; any non-null argument yields a DTO.
    if(info==null && service==null && apiServiceName ==null){
      return null;
    }

    DocumentDTO documentDTO = new DocumentDTO();

    if ( info != null ) {
      documentDTO.setVisible( info.getShow() );
      documentDTO.setEditable( info.isEditAble() );
      documentDTO.setMarkdown( info.getMdContent() );
      documentDTO.setHtml( info.getHtmlContent() );
      documentDTO.setParentId(info.getParentId());
      documentDTO.setWeight( info.getWeight() );
      documentDTO.setTitle( info.getTitle() );
      documentDTO.setId( info.getId() );
      documentDTO.setTreePath( info.getTreePath() );
    }
    // Converted through TimeConvert into an ISO string in the JVM's default zone; a null time
    // leaves the field unset.
    if ( info.getCreateTime() != null ) {
      documentDTO.setCreateTime( TimeConvert.UTCTimeToISOTime(
          info.getCreateTime().getTime(),
          TimeZone.getDefault().getID()));
    }
    if ( info.getUpdateTime() != null ) {
      documentDTO.setUpdateTime( TimeConvert.UTCTimeToISOTime(
          info.getUpdateTime().getTime(),
          TimeZone.getDefault().getID()));
    }
    // Set last, and it may call the service for a parent or children lookup.
    documentDTO.setRelatedGroupId(calculateRelatedGroupId(info,service,apiServiceName));
    return documentDTO;
  }

  @Override
  public DocumentNode toDocumentNode(Document info, DocumentService service, String apiServiceName) {
    if(info==null && service==null && apiServiceName ==null){
      return null;
    }

    DocumentNode documentNode = new DocumentNode();

    if ( info != null ) {
      documentNode.setParentId(info.getParentId());
      documentNode.setWeight( info.getWeight() );
      documentNode.setTitle( info.getTitle() );
      documentNode.setId( info.getId() );
      documentNode.setTreePath( info.getTreePath() );
      if ( info.getCreateTime() != null ) {
        // SimpleDateFormat with no pattern uses the locale's default short format, so node times
        // look different from DocumentDTO times.
        documentNode.setCreateTime( new SimpleDateFormat().format(info.getCreateTime()));
      }
      if ( info.getUpdateTime() != null ) {
        documentNode.setUpdateTime( new SimpleDateFormat().format( info.getUpdateTime() ) );
      }

    }
    // A service query for each node, which tells the client whether it can expand this node.
    documentNode.setHasChildren(service.hasChild(info.getId()));
    documentNode.setRelatedGroupId(calculateRelatedGroupId(info,service,apiServiceName));
    return documentNode;
  }

  @Override
  public DocumentTree toDocumentTree(
          Document info, DocumentService service, String apiServiceName) {
    if(info==null && service==null && apiServiceName ==null){
      return null;
    }

    DocumentTree documentTree = new DocumentTree();

    if (info != null) {
      documentTree.setVisible( info.getShow() );
      documentTree.setEditable( info.isEditAble() );
      documentTree.setParentId( info.getParentId() );
      documentTree.setWeight( info.getWeight() );
      documentTree.setTitle( info.getTitle() );
      documentTree.setId( info.getId() );
      documentTree.setTreePath( info.getTreePath() );
      if ( info.getCreateTime() != null ) {
        documentTree.setCreateTime( new SimpleDateFormat().format( info.getCreateTime() ));
      }
      if ( info.getUpdateTime() != null ) {
        documentTree.setUpdateTime( new SimpleDateFormat().format( info.getUpdateTime() ));
      }
    }
    // Recurses through the interface's list overload, which calls this method back for each child;
    // a null or empty list gives an empty children list.
    documentTree.setChildren(toDocumentTree( info.getDocuments(), service, apiServiceName ));
    // Taken from the loaded list, so it matches the children set just above.
    documentTree.setHasChildren(info.getDocuments()!=null&& !info.getDocuments().isEmpty());
    documentTree.setRelatedGroupId(calculateRelatedGroupId(info,service,apiServiceName));
    return documentTree;
  }

}
