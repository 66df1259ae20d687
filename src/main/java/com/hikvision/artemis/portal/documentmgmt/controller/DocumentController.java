/*
 * Handles management of the document tree under /portal/manage/document. It returns the whole tree
 * and a document's markdown, and saves, updates, renames and deletes documents by id. A second
 * group of endpoints keeps the documents tied to API groups in step with those groups. These are
 * keyed by topicId (the group id) rather than the document id, and they create, rename, delete,
 * reorder and show or hide such documents. Image uploads are stored through FileService under
 * DOCUMENT_LINK, and the reply carries the success, message and url fields that the
 * "editormd-image-file" upload field expects. Most failures come back as AjaxResult errors;
 * exceptions are caught only in saveOrder.
 */
package com.hikvision.artemis.portal.documentmgmt.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.AjaxResult;
import com.hikvision.artemis.portal.documentcenter.service.ImageUrlService;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.artemis.util.I18nUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文档管理Controller
 */
@Controller
@RequestMapping("/portal/manage/document")
public class DocumentController {

  private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(DocumentController.class);
  /**
   * Used both as the bucket key for FileService.upload and to resolve the public image URL, so the
   * two calls must stay on the same key.
   */
  private static String DOCUMENT_LINK = "artemis.file.bucket";

  @Autowired
  private DocumentService documentService;
  @Autowired
  private DocumentRepo documentRepo;
  @Autowired
  private FileService fileService;

  /**
   * Message bundle base name passed to every I18nUtils lookup in this controller.
   */
  @Value("${spring.messages.basename}")
  private String basename;

  @Autowired
  private ImageUrlService imageUrlService;

  @Autowired
  private DocumentProperties documentProperties;

  @ResponseBody
  @RequestMapping("/trees")
  public AjaxResult getAllTrees() {
    return AjaxResult.buildSuccess().setData(documentService.getTreeAll());
  }

  @ResponseBody
  @RequestMapping("/findDocumentById")
  public AjaxResult findDocumentById(@RequestParam Integer id) {
    Map<String, String> map = new HashMap<>();

    map.put("mdContent", documentService.getMdContent(id));
    return AjaxResult.buildSuccess().setData(map);
  }

  @ResponseBody
  @RequestMapping("/saveDocument")
  public AjaxResult saveDocument(Document document) {
    return AjaxResult.buildSuccess().setData(documentService.save(document));
  }

  @ResponseBody
  @RequestMapping(value = "/saveApiDocument", method = RequestMethod.POST)
  public AjaxResult saveApiDocument(@RequestParam("data") String data) {
    // Expects "data" to be JSON with groupId, groupName, parentId and status. ApiStatus.valueOf
    // runs before validation, so a missing status throws NullPointerException and an unknown one
    // throws IllegalArgumentException, neither of which becomes buildError.
    JSONObject json = JSONObject.parseObject(data);
    Long groupId = json.getLong("groupId");
    String title = json.getString("groupName");
    Long parentId = json.getLong("parentId");
    ApiStatus status = ApiStatus.valueOf(json.getString("status"));

    // A parentId of 0 is rejected along with null ids and a blank title.
    if (null == groupId
        || null == parentId
        || StringUtils.isBlank(title)
        || parentId == 0) {
      return AjaxResult.buildError();
    }

    // parentId is the parent's topic id, resolved here to its Document.
    Document parent = documentService.getDocumentByTopicId(parentId);
    if (null == parent) {
      return AjaxResult.buildError();
    }
    // 父文档下的API服务目录,存在时挂在该目录下
    List<Document> apiServiceList = documentService.getChildByName(parent.getId(),
        documentProperties.getApi().getService());
    // API-group documents are created read-only, with identical create and update timestamps.
    Document d = new Document();
    d.setEditAble(false);
    Date date = new Date();
    d.setUpdateTime(date);
    d.setCreateTime(date);
    d.setTopicId(groupId);
    d.setTitle(title);
    // Only ONLINE shows the document; every other status hides it.
    if (ApiStatus.ONLINE.equals(status)) {
      d.setShow(true);
    } else {
      d.setShow(false);
    }
    // Without an API service folder the document hangs directly under the parent; otherwise it
    // goes under the first folder found. treePath appends the new parent id to that parent's own
    // path, e.g. "0,1" with parent id 7 gives "0,1,7".
    if (apiServiceList.isEmpty()) {
      d.setParentId(parent.getId());
      d.setTreePath(parent.getTreePath() + "," + d.getParentId());
    } else {
      d.setParentId(apiServiceList.get(0).getId());
      d.setTreePath(apiServiceList.get(0).getTreePath() + "," + d.getParentId());
    }
    documentService.save(d);
    return AjaxResult.buildSuccess();
  }

  @ResponseBody
  @RequestMapping(value = "/updateApiDocument", method = RequestMethod.POST)
  public AjaxResult updateApiDocument(@RequestParam Long groupId, @RequestParam String name,
      HttpServletRequest request) {

    // Renames by topic id and changes only the title; a miss returns a localised message with the
    // group id appended.
    Document document = documentService.getDocumentByTopicId(groupId);
    if (null == document) {
      return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.documentnotexist",
          basename, request) + groupId);
    }
    document.setTitle(name);
    documentService.save(document);
    return AjaxResult.buildSuccess();
  }

  @ResponseBody
  @RequestMapping(value = "/deleteApiDocument", method = RequestMethod.POST)
  public AjaxResult deleteApiDocument(@RequestBody List<Long> groupIds,
      HttpServletRequest request) {
    // All-or-nothing delete: if fewer documents than requested ids are found, nothing is deleted
    // and the ids without a document are listed. A duplicated id also trips the size check, e.g.
    // [3,3] with one match returns an error listing [].
    List<Document> documents = documentRepo.findByTopicIdIn(groupIds);
    Set<Long> hasIds = documents.stream().map(e -> e.getTopicId())
        .collect(Collectors.toSet());
    if (documents.size() < groupIds.size()) {
      return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.documentnotexists",
          basename, request)
          + groupIds.stream().filter(e -> !hasIds.contains(e)).collect(Collectors.toList()));
    }
    documentRepo.delete(documents);
    return AjaxResult.buildSuccess();
  }

  @ResponseBody
  @RequestMapping("/deleteDocument")
  public AjaxResult deleteDocument(@RequestParam Integer id) {

    // Deletes by document id; whatever the service does about children is left to it.
    documentService.delete(id);

    return AjaxResult.buildSuccess();
  }

  @ResponseBody
  @RequestMapping("/updateDocument")
  public AjaxResult updateDocument(Document document)
      throws DocumentNotExistsException, DocumentNameExistException {
    // The checked exceptions from update are not caught here and propagate to Spring.
    documentService.update(document);

    return AjaxResult.buildSuccess();
  }

  @ResponseBody
  @RequestMapping("/updateTitle")
  public AjaxResult updateTitle(Document document) {
    // Only the submitted title is copied; every other bound field of the request is ignored.
    Document old = documentRepo.findById(document.getId());
    if (null == old) {
      return AjaxResult.buildError().setMsg("Document 不存在 !document id = " + document.getId());
    }
    old.setTitle(document.getTitle());
    documentService.save(old);
    return AjaxResult.buildSuccess();
  }

  @ResponseBody
  @RequestMapping(value = "/loadPicture", method = RequestMethod.POST)
  public String loadPicture(@RequestParam("editormd-image-file") MultipartFile file,
      HttpServletRequest request) {
    JSONObject json = new JSONObject();
    // Upload exceptions propagate, so a response always carries success 1 with the URL of the
    // stored file.
    String fileName = fileService.upload(DOCUMENT_LINK, file);

    json.put("success", 1);
    json.put("message", I18nUtils.getString("core.web.controller.uploadimagesuccess", basename, request));
    json.put("url", imageUrlService.getEffectiveAddress(DOCUMENT_LINK, fileName));
    return json.toString();
  }

  @PostMapping("/saveOrder")
  @ResponseBody
  public AjaxResult saveOrder(@RequestBody String order) {
    try {
      // Body is a JSON array of {id, weight}, where id is a topic id. The first pass collects the
      // ids for a single batch lookup by topic id.
      JSONArray array = JSON.parseArray(order);
      if (array == null) {
        return AjaxResult.buildError();
      }
      List<Long> topicIds = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
        JSONObject object = array.getJSONObject(i);
        Long id = object.getLong("id");
        if (null != id) {
          topicIds.add(id);
        }
      }
      List<Document> documents = documentRepo.findByTopicIdIn(topicIds);
      // Maps topic id to its document so the second pass can find each entry's document without
      // another query.
      Map<Long, Document> documentMap = new HashMap<>(documents.size());
      for (Document d : documents) {
        documentMap.put(d.getTopicId(), d);
      }
      // Entries lacking id or weight are skipped and ids with no document are ignored. A repeated
      // id keeps its last weight, e.g. weights 2 then 5 for id 4 leave 5.
      for (int i = 0; i < array.size(); i++) {
        JSONObject object = array.getJSONObject(i);
        Long id = object.getLong("id");
        Integer weight = object.getInteger("weight");
        if (null == id || null == weight) {
          continue;
        }
        Document document = documentMap.get(id);
        if (null != document) {
          document.setWeight(weight);
        }
      }
      // Saves every fetched document in one call, including ones whose weight was not changed.
      documentRepo.save(documents);
    } catch (Exception e) {
      logger.errorWithErrorCode(
          ErrorCode.ARTEMIS_PORTAL_WEB.SAVE_DOCUMENT_WEIGHT_ERROR.getCode(),
          ErrorCode.ARTEMIS_PORTAL_WEB.SAVE_DOCUMENT_WEIGHT_ERROR.getExplain(), e);
      return AjaxResult.buildError();
    }
    return AjaxResult.buildSuccess();
  }

  @PostMapping("/setDisplay")
  @ResponseBody
  public AjaxResult setDisplay(Long topicId, Boolean display) {
    Document d = documentRepo.findByTopicId(topicId);
    if (d == null) {
      return AjaxResult.buildFail();
    }
    d.setShow(display);
    documentRepo.save(d);
    return AjaxResult.buildSuccess();
  }

}
