/*
 * Serves the download center to clients. It offers a JSON list of download groups, and single-file
 * or zipped downloads of a group, each fetched through ApiDownloadService. The list endpoint
 * strips files whose minioName is null before serializing with fastjson. Both download endpoints
 * hand the servlet response to the service. A failed single download becomes an empty 500, while a
 * failed zip becomes a localized error result only if nothing has been sent yet.
 */
package com.hikvision.artemis.portal.downloadcenter.controller;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.AjaxResult;
import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;
import com.hikvision.artemis.portal.downloadcenter.service.ApiDownloadService;
import com.hikvision.artemis.util.I18nUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/portal/downloadCenter")
public class DownloadCenterController {

    /**
     * 日志输出对象
     */
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(DownloadCenterController.class);

    /**
     * Supplies both the group list and the file bytes; apart from this and the message basename
     * the controller keeps no state.
     */
    @Autowired
    private ApiDownloadService apiDownloadService;

    /**
     * 国际化获取
     */
    @Value("${spring.messages.basename}")
    private String basename;


    /**
     * Node节点获取下载中心列表数据
     *
     * @return
     */
    @RequestMapping(value = "/node/index")
    @ResponseBody
    public String showNodeDownloadIndex() {
        JSONObject dowloadInfo = new JSONObject();
        List<ApiDownload> apiDownloads = apiDownloadService.showAllApiDownloads();
        for (ApiDownload apiDownload : apiDownloads) {
            // Files with a null minioName are removed in place from each group's file list, so the
            // reply lists only files that have one; a group whose files are all removed still
            // appears, with an empty list.
            apiDownload.getFiles().removeIf(e -> e.getMinioName() == null);
        }
        dowloadInfo.put("downloadlist", apiDownloads);
        return dowloadInfo.toString();
    }


    /**
     * 下载文件
     *
     * @param dId
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/downloadFile", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<byte[]> download(@RequestParam("dId") Long dId,
                                           @RequestParam("fileId") Long fileId,
                                           HttpServletResponse response) throws Exception {
        try {
            // The service builds the whole reply, status, headers and body, and it is passed back
            // unchanged.
            return apiDownloadService.downloadFile(dId, fileId, response);
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_FILE_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_FILE_EXCEPTION.getExplain() + " fileId:{}", dId, e);
            // Any failure is logged and answered with status 500 and no body.
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }

    }


    /**
     * zip文件下载
     *
     * @param dId
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/downloadZipFile", method = RequestMethod.GET)
    @ResponseBody
    public AjaxResult downLoadZipFile(@RequestParam("dId") Long dId,
                                      HttpServletResponse response,
                                      HttpServletRequest request) throws Exception {
        try {
            // The zip goes out through the servlet response. An AjaxResult is written only when the
            // download fails before any of the response has been sent.
            apiDownloadService.downloadZipfile(dId, response);
            return null;
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.BATCH_DOWNLOAD_FILE_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.BATCH_DOWNLOAD_FILE_EXCEPTION.getExplain() + " fileId:{}", dId, e);
            // Once zip headers or bytes have reached the client a JSON body can no longer replace
            // them, so null ends the request with whatever was already written.
            if (response.isCommitted()) {
                return null;
            }
            // reset() clears the status, headers and buffered bytes the service set, so the error
            // result below goes out as a plain JSON reply; reset() throws IllegalStateException on
            // a committed response, which the check above rules out.
            response.reset();
            return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }

    }


}
