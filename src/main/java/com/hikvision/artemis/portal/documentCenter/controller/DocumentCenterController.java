/*
 * Serves the read-only document-centre views as JSON under /portal/documentCenter, mostly by
 * delegating to DocumentCenterService. The showDocumentCenter endpoint first settles on one
 * document id and then gathers three things for that same id: the display document list, the HTML
 * content map and the breadcrumb path. It chooses the id from the topic id if it matches a
 * document, else from a docId that exists, else by walking down from the root document. The other
 * endpoints look up content and path by id, find documents by topic id or by name, and page
 * through documents filtered by title.
 */
package com.hikvision.artemis.portal.documentCenter.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.AjaxResult;
import com.hikvision.artemis.portal.documentcenter.service.DocumentCenterService;
import com.hikvision.artemis.portal.documentmgmt.dto.DocumentPath;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/portal/documentCenter", produces = "application/json;charset=UTF-8")
public class DocumentCenterController {

  private static final HikGaLogger logger = HikGaLoggerFactory
      .getLogger(DocumentCenterController.class);
  private static String DOCUMENT_LINK = "documentCenter";

  @Autowired
  private DocumentCenterService documentCenterService;

  @Autowired
  private DocumentRepo documentRepo;

  @Autowired
  private DocumentProperties documentProperties;

  @Autowired
  private DocumentService documentService;

  /**
   * 展示文档中心(前端展示Markdown转成网页显示)
   */
  @RequestMapping("/node/showDocumentCenter")
  public String showNodeDocument(@RequestParam(value = "topicId", required = false) Integer topicId,
      @RequestParam(value = "docId", required = false) Integer docId) {
    // Every put happens after all the repository and service calls, so if any step throws, the
    // error is logged and the client receives an empty object "{}".
    JSONObject documentInfos = new JSONObject();
    try {
      int childId;
      // 如果topic不为空获取topic对应的文档Id,否则查看是否存在docId或者默认打开第一个子文档
      if (null != topicId
          && (documentRepo.findByTopicId(topicId.longValue()) != null)) {
        // Topic branch: opens the first id returned for the topic document's children, or the
        // topic document itself when it has none. It descends only one level, unlike the default
        // branch.
        Long l = (long) topicId;
        Document d = documentRepo.findByTopicId(l);
        int id = d.getId();
        List<Integer> childIds = documentRepo.findIdByParentId(id);
        childId = childIds.isEmpty() ? id : childIds.get(0);
      } else if (null != docId && documentRepo.exists(docId)) {
        childId = docId;
      } else {
        // Default branch: starts from the root document's first child, or from the root if it has
        // no children.
        int rootId = documentService.checkAndGetRootDocument().getId();
        List<Integer> childIds = documentRepo.findIdByParentId(rootId);
        childId = childIds.isEmpty() ? rootId : childIds.get(0);
        // Keeps following the first child until it reaches a document with no children. For
        // example, root 1 → child 5 → child 9 with no children ends with childId 9.
        while (true) {
          List<Document> children = documentRepo.findByParentId(childId);
          if (children.isEmpty()) {
            break;
          }
          childId = children.get(0).getId();
        }
      }
      List<Document> documents = documentCenterService.getAllDocumentForPlay(childId);
      Map<String, Object> map = documentCenterService.findHtmlContentById(childId);
      List<DocumentPath> path = documentCenterService.caculateDocPath(childId);
      documentInfos.put("documents", documents);
      documentInfos.put("bbb", true);
      documentInfos.put("map", map);
      documentInfos.put("path", path);
    } catch (Exception e) {
      logger.errorWithErrorCode(
          ErrorCode.ARTEMIS_PORTAL_WEB.JUMP_DOCUMENT_CENTER_PAGE_EXCEPTION.getCode(),
          ErrorCode.ARTEMIS_PORTAL_WEB.JUMP_DOCUMENT_CENTER_PAGE_EXCEPTION.getExplain(), e);
    }
    return documentInfos.toString();
  }

  /**
   * Returns the content map for the id with the breadcrumb list added to it under "path", wrapped
   * in a success AjaxResult.
   */
  @RequestMapping("/getHtmlContentAndPath")
  public AjaxResult getHtmlContent(@RequestParam Integer id) {
    Map<String, Object> map = documentCenterService.findHtmlContentById(id);

    List<DocumentPath> path = documentCenterService.caculateDocPath(id);
    map.put("path", path);
    return AjaxResult.buildSuccess().setData(map);
  }

  /**
   * Returns the path as a bare JSON array string, not wrapped in AjaxResult.
   */
  @RequestMapping("/caculateDocPath")
  public String caculateDocPath(@RequestParam Integer id) {
    List<DocumentPath> path = documentCenterService.caculateDocPath(id);
    return JSON.toJSONString(path);
  }

  @RequestMapping("/document/query/topicId/{topicId}")
  public AjaxResult findDocument(@PathVariable("topicId") Long topicId) {
    Document doc = null;
    if (topicId != null) {
      doc = documentCenterService.findByTopicId(topicId);
    }
    // Covers both a null topic id and a topic with no document: the response is an error with an
    // empty list as data.
    if (doc == null) {
      return AjaxResult.buildError().setData(Collections.EMPTY_LIST).setMsg("Document not exists.");
    }
    return AjaxResult.buildSuccess().setData(doc);
  }

  @RequestMapping("/document/query/name/{name}")
  public AjaxResult findDocument(@PathVariable("name") String name) {
    // Always reports success; a name with no matches yields an empty data list.
    List<Document> data = documentCenterService.findByDocumentName(name);
    return AjaxResult.buildSuccess().setData(data);
  }

  @ResponseBody
  @RequestMapping("/filterDocument/title/{title}")
  public String filterDocumentByCondition(
      @RequestParam(value = "pageNo", defaultValue = "1" )
      int start,@RequestParam(value = "pageSize", defaultValue = "15" ) int limit,@PathVariable("title") String title) {
    JSONObject json = new JSONObject();
    // The request's pageNo and pageSize are passed to the service unchanged and echoed back in the
    // response.
    Page<Document> documents = documentCenterService.findDocumentByFilterConditions(title, start, limit);
    // A null page from the service becomes result 0 with data 0; otherwise the page content and
    // the totals are returned with result 1.
    if (documents != null) {
      JSONObject data = new JSONObject();
      data.put("pageNo",start);
      data.put("pageSize",limit);
      data.put("data",documents.getContent());
      data.put("total",documents.getTotalElements());
      data.put("totalPage",documents.getTotalPages());
      json.put("data",data);
      json.put("message","成功");
      json.put("result",1);
    }else{
      json.put("data",0);
      json.put("message","失败");
      json.put("result",0);
    }
    // DisableCircularReferenceDetect makes fastjson write repeated objects out in full rather than
    // as "$ref" references.
    return JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect);
  }
}
