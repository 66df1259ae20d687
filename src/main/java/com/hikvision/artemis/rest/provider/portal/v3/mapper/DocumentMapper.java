/*
 * Converts between Document entities and the document DTOs, renaming markdown, html, editable and
 * visible to the entity's mdContent, htmlContent, editAble and show. Output DTOs also get a
 * relatedGroupId, worked out by a default method that may query DocumentService. Tree output
 * recurses through each entity's loaded getDocuments list. The list overloads map elements one at
 * a time by calling the single-item methods.
 */
package com.hikvision.artemis.rest.provider.portal.v3.mapper;

import com.hikvision.artemis.portal.api.v3.dto.req.DocumentAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentNode;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentTree;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper
public interface DocumentMapper {
  /**
   * Maps an add request into a new entity; it has no id, which the update overload below adds.
   */
  @Mappings({
    @Mapping(source = "markdown", target = "mdContent"),
    @Mapping(source = "html", target = "htmlContent"),
    @Mapping(source = "editable", target = "editAble"),
    @Mapping(source = "visible", target = "show"),
  })
  Document toDocument(DocumentAddDTO info);

  @Mappings({
    @Mapping(source = "markdown", target = "mdContent"),
    @Mapping(source = "html", target = "htmlContent"),
    @Mapping(source = "editable", target = "editAble"),
    @Mapping(source = "visible", target = "show"),
  })
  Document toDocument(DocumentUpdateDTO info);

  /**
   * Both timestamps are written as ISO strings in the JVM's default time zone, and both are read
   * through getTime without a null check.
   */
  @Mappings({
    @Mapping(target = "relatedGroupId",expression = "java(this.calculateRelatedGroupId(info,service,apiServiceName))"),
    @Mapping(source = "info.mdContent", target = "markdown"),
    @Mapping(source = "info.htmlContent", target = "html"),
    @Mapping(source = "info.editAble", target = "editable"),
    @Mapping(source = "info.show", target = "visible"),
    @Mapping(target = "createTime", expression = "java(com.hikvision.timeconvert.TimeConvert.UTCTimeToISOTime(info.getCreateTime().getTime(),java.util.TimeZone.getDefault().getID()))"),
    @Mapping(target = "updateTime", expression = "java(com.hikvision.timeconvert.TimeConvert.UTCTimeToISOTime(info.getUpdateTime().getTime(),java.util.TimeZone.getDefault().getID()))"),
  })
  DocumentDTO toDocumentDTO(
      Document info, DocumentService service, String apiServiceName);

  @Mappings({
      // The text bodies are left out of a node. hasChildren asks the service, which means one
      // lookup for each node mapped.
      @Mapping(target = "markdown", ignore = true),
      @Mapping(target = "html", ignore = true),
      @Mapping(target = "hasChildren",expression = "java(service.hasChild(info.getId()))"),
      @Mapping(target = "relatedGroupId",expression = "java(this.calculateRelatedGroupId(info,service,apiServiceName))")
  })
  DocumentNode toDocumentNode(
      Document info, DocumentService service, String apiServiceName);

  @Mappings({
    // Unlike a node, a tree gets hasChildren and children from the entity's loaded documents list,
    // so the whole subtree is mapped in one call.
    @Mapping(target = "markdown", ignore = true),
    @Mapping(target = "html", ignore = true),
    @Mapping(source = "info.editAble", target = "editable"),
    @Mapping(source = "info.show", target = "visible"),
    @Mapping(target = "hasChildren",expression = "java(info.getDocuments()!=null&&!info.getDocuments().isEmpty())"),
    @Mapping(target = "children",expression = "java(toDocumentTree(info.getDocuments(),service,apiServiceName))"),
    @Mapping(target = "relatedGroupId",expression = "java(this.calculateRelatedGroupId(info,service,apiServiceName))")
  })
  DocumentTree toDocumentTree(
      Document info, DocumentService service, String apiServiceName);

  default List<DocumentDTO> toDocumentDTO(
      List<Document> info, DocumentService service, String apiServiceName) {
    if (CollectionUtils.isEmpty(info)) {
      return Collections.emptyList();
    }
    List<DocumentDTO> nodes = new ArrayList<>(info.size());
    for (Document d : info) {
      nodes.add(this.toDocumentDTO(d, service, apiServiceName));
    }
    return nodes;
  }

  default List<DocumentTree> toDocumentTree(
      List<Document> info, DocumentService service, String apiServiceName) {
    if (CollectionUtils.isEmpty(info)) {
      return Collections.emptyList();
    }
    List<DocumentTree> nodes = new ArrayList<>(info.size());
    for (Document d : info) {
      nodes.add(this.toDocumentTree(d, service, apiServiceName));
    }
    return nodes;
  }

  default List<DocumentNode> toDocumentNode(
      List<Document> info, DocumentService service, String apiServiceName) {
    if (CollectionUtils.isEmpty(info)) {
      return Collections.emptyList();
    }
    List<DocumentNode> nodes = new ArrayList<>(info.size());
    for (Document d : info) {
      nodes.add(this.toDocumentNode(d, service, apiServiceName));
    }
    return nodes;
  }

  /**
   * Chooses which topic id a document reports. A null document gives null, and a blank service
   * name gives the document's own topicId. A document titled with the service name reports its
   * parent's topicId. A document with no topic gives null. A document that has a child titled with
   * the service name gives null; any other document gives its own topicId. Example: with name "X",
   * a folder with topicId 7 and a child "X" gives null, while the child "X" reports the folder's
   * 7.
   */
  default Long calculateRelatedGroupId(Document document,DocumentService service, String apiServiceName){
    if(document==null){
      return null;
    }
    if(StringUtils.isBlank(apiServiceName)) {
      return document.getTopicId();
    }
    if(apiServiceName.equals(document.getTitle())) {
      return service.findById(document.getParentId()).getTopicId();
    }
    if(document.getTopicId()==null){
      return null;
    }
    // One children query per document that reaches this step, on top of any lookups made by the
    // caller.
    List<Document> children = service.findChildren(document.getId());
    if(CollectionUtils.isEmpty(children)){
      return document.getTopicId();
    }
    if(children.stream().filter(e->e.getTitle().equals(apiServiceName)).findFirst().isPresent()){
      return null;
    }else {
      return document.getTopicId();
    }
  }
}
