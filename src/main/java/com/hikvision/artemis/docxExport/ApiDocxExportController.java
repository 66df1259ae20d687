/*
 * Exposes endpoints that produce Word API documentation: a catalog for a group, a single API, all
 * APIs, or all APIs in one group. Each handler creates a fresh empty list and passes it, together
 * with the services, to a static DocxUtil method that returns a message string. The download
 * handlers then call DocxUtil.downLoadApiDoc to stream the file. The single and group exports read
 * the file name back from DocxUtil after generation, so that call must come after the generating
 * call.
 */
package com.hikvision.artemis.docxExport;

import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.docxExportUtil.DocxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Api文档导出（包括单个Api、分组Api、所有Api）
 */

@RestController
public class ApiDocxExportController {
    @Autowired
    private ApiInfoService apiInfoService;

    @Autowired
    private ApiGroupInfoService apiGroupInfoService;

    /**
     * 获取目录文档
     */
    @RequestMapping("/getCatalogDoc/{groupId}")
    @Transactional(readOnly = true)
    public String getCatalogDoc(@PathVariable(name = "groupId", required = false) Long groupId, String docName) {
        // A new list per request keeps anything gathered into it from carrying over between calls.
        List<String> apiAndGroupList = new ArrayList<>();
        return DocxUtil.getCatalogDoc(apiGroupInfoService,apiAndGroupList,groupId,docName);
    }

    /**
     * 根据Id，获取指定Api文档
     */
    @RequestMapping("/getApiDocxById/{id}")
    public String getApiDocxById(HttpServletRequest request, HttpServletResponse response, Map<String, Object> map, String docName, @PathVariable(name = "id") Long id) {
        List<String> apiAndGroupList = new ArrayList<>();
        String msg = DocxUtil.getApiDocxById(apiInfoService,map,id,apiAndGroupList,docName);
        // The download name is taken from DocxUtil after generation, replacing whatever docName
        // the client sent.
        docName = DocxUtil.getDocName();
        // "single" selects the one-API download mode, and id identifies which API.
        DocxUtil.downLoadApiDoc(request, response, docName, "single", id);
        return msg;
    }

    /**
     *获取所有的Api文档
     */
    @RequestMapping("/getApiDocs")
    public String getApiDocs(Map<String, Object> map, String docName) {
        List<String> apiAndGroupList = new ArrayList<>();
        return DocxUtil.getApiDocs(apiInfoService,map,apiAndGroupList,docName);
    }

    /**
     * 批量获取并导出所有Api文档
     */
    @RequestMapping("/getAllApiDoc")
    @Transactional(readOnly = true)
    public String getAllApiDoc(Map<String, Object> map, HttpServletRequest request, HttpServletResponse response) {
        List<String> apiAndGroupList = new ArrayList<>();
        // Name and group are passed as null because this export covers every group.
        String msg = DocxUtil.getAllApiDoc(apiGroupInfoService,apiInfoService,map,apiAndGroupList,null,null);
        // "total" mode with no name and no id asks for the full export.
        DocxUtil.downLoadApiDoc(request, response, null, "total", null);
        return msg;
    }

    /**
     * 按groupId，批量导出所有Api文档
     */
    @RequestMapping("/getApiGroupDoc/{groupId}")
    @Transactional(readOnly = true)
    public String getApiGroupDoc(Map<String, Object> map, String docName, HttpServletRequest request, HttpServletResponse response, @PathVariable(name = "groupId") Long groupId) {
        List<String> apiAndGroupList = new ArrayList<>();
        String msg = DocxUtil.getApiGroupDoc(apiGroupInfoService,apiInfoService,map,apiAndGroupList,groupId,docName);
        // As in the single export, the group file name is read from DocxUtil after generation and
        // overrides the request's docName.
        docName = DocxUtil.getGroupDocName();
        DocxUtil.downLoadApiDoc(request, response, docName, "total", groupId);
        return msg;
    }
}
