/*
 * Admin endpoints for download groups and their files: listing, paging, editing a group's
 * description and visibility, renaming, deleting and uploading files, and reading one group as a
 * flat JSON object. Group reads and writes go through ApiDownloadService. Rename and delete first
 * check with DownloadFileRepository that the file id exists and only then call the service, so a
 * missing file gets a fail result instead of reaching the service. Every write endpoint answers
 * with an AjaxResult and turns any exception into a logged error result whose message comes from
 * the bundle named by basename, in the request's language.
 */
package com.hikvision.artemis.portal.downloadcenter.controller;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.portal.common.AjaxResult;
import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;
import com.hikvision.artemis.portal.downloadcenter.model.DownloadFile;
import com.hikvision.artemis.portal.downloadcenter.repository.DownloadFileRepository;
import com.hikvision.artemis.portal.downloadcenter.service.ApiDownloadService;
import com.hikvision.artemis.util.I18nUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.timeconvert.TimeConvert;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/portal/manage/download")
public class UploadController {

    /**
     * 日志输出对象
     */
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(UploadController.class);

    /**
     * Handles group lookups and saves, paging, the duplicate-name check and every file rename,
     * delete and upload.
     */
    @Autowired
    private ApiDownloadService apiDownloadService;


    /**
     * 国际化获取
     */
    @Value("${spring.messages.basename}")
    private String basename;

    /**
     * Used here only to check that a file id exists before renaming or deleting it.
     */
    @Autowired
    private DownloadFileRepository downloadFileRepository;


    /**
     * Node节点获取下载中心列表数据
     *
     * @return
     */
    @RequestMapping("/node/index")
    @ResponseBody
    public String showNodeApiGroupIndex() {
        JSONObject downloads = new JSONObject();
        List<ApiDownload> apiDownloads = apiDownloadService.showAllApiDownloads();
        // A null from the service becomes an empty array, so the reply always carries a
        // downloadlist key.
        if (apiDownloads != null) {
            downloads.put("downloadlist", apiDownloads);
        } else {
            downloads.put("downloadlist", new ArrayList<ApiDownload>());
        }
        return downloads.toString();
    }


    /**
     * 修改描述
     *
     * @param dId
     * @param description
     * @param request
     * @return
     */
    @RequestMapping(value = "/modifyDes", method = RequestMethod.POST)
    @ResponseBody
    public AjaxResult modifyDescription(@RequestParam("dId") Long dId,
                                        @RequestParam("description") String description, HttpServletRequest request) {
        try {
            // Load, change one field, save: the whole group entity is written back with only its
            // description altered.
            ApiDownload apiDownload = apiDownloadService.findBydId(dId);
            if (apiDownload != null) {
                apiDownload.setDescription(description);
                apiDownloadService.save(apiDownload);
                return AjaxResult.buildSuccess().setMsg(I18nUtils.getString("core.web.controller.updatesuccess", basename, request));
            }
            // A missing group is a fail result with the group-not-found message, not an error.
            return AjaxResult.buildFail().setMsg(I18nUtils.getString("core.web.controller.groupnotexist", basename, request));
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_CENTER_UPDATE_GROUPING_DESCRIPTION_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_CENTER_UPDATE_GROUPING_DESCRIPTION_EXCEPTION.getExplain(), e);
            return AjaxResult.buildError()
                    .setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }


    }


    /**
     * 修改分组是否显示
     *
     * @param dId
     * @param display
     * @param request
     * @return
     */
    @RequestMapping(value = "/modifyDisplay", method = RequestMethod.POST)
    @ResponseBody
    public AjaxResult modifyDisplay(@RequestParam("dId") Long dId,
                                    @RequestParam("isdisplay") boolean display, HttpServletRequest request) {
        try {
            // Same load, set, save sequence as modifyDescription, here for the display flag;
            // isdisplay has no default, so a request without it never reaches this method.
            ApiDownload apiDownload = apiDownloadService.findBydId(dId);
            if (apiDownload != null) {
                apiDownload.setDisplay(display);
                apiDownloadService.save(apiDownload);
                return AjaxResult.buildSuccess().setMsg(I18nUtils.getString("core.web.controller.updatesuccess", basename, request));
            }
            return AjaxResult.buildFail().setMsg(I18nUtils.getString("core.web.controller.groupnotexist", basename, request));
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_CENTER_UPDATE_GROUPING_VISIBLE_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_CENTER_UPDATE_GROUPING_VISIBLE_EXCEPTION.getExplain(), e);
            return AjaxResult.buildError()
                    .setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }
    }


    /**
     * 页面展示下载模块
     *
     * @param start
     * @param limit
     * @return
     */
    @RequestMapping(value = "/showApiDownload", method = RequestMethod.GET)
    @ResponseBody
    public AjaxResult showUpload(@RequestParam(value = "pageNo", defaultValue = "1") int start,
                                 @RequestParam(value = "pageSize", defaultValue = "15") int limit,HttpServletRequest request) {
        // Newest groups first: rows are sorted by createTime, descending.
        Sort sort = new Sort(Sort.Direction.DESC, "createTime");
        // pageNo counts from 1 while PageRequest counts from 0, so pageNo=3 with pageSize=15 asks
        // for index 2, the 31st to 45th newest groups. PageRequest rejects a negative index or a
        // size below one, and since it is built outside the try, pageNo=0 or pageSize=0 raises
        // instead of giving an error result.
        Pageable pageable = new PageRequest(start - 1, limit, sort);
        try {
            Page<ApiDownload> apiDownloadInfos = apiDownloadService.findAllApiDownloads(pageable);
            if (apiDownloadInfos != null) {
                JSONObject data = new JSONObject();
                // The page number echoed back is the caller's 1-based value, not the 0-based
                // index.
                data.put("pageNo", start);
                data.put("pageSize", limit);
                data.put("rows", apiDownloadInfos.getContent());
                // total counts all groups and totalPage is total over pageSize rounded up, e.g. 31
                // groups at 15 per page give 3 pages.
                data.put("total", apiDownloadInfos.getTotalElements());
                data.put("totalPage", apiDownloadInfos.getTotalPages());
                return AjaxResult.buildSuccess().setMsg(I18nUtils.getString("core.web.controller.opreatesuccess", basename, request)).setData(data);
            } else {
                return AjaxResult.buildFail();
            }
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_MODULE_DISPLAYS_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_MODULE_DISPLAYS_EXCEPTION.getExplain(), e);
            return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }

    }


    /**
     * 修改文件名
     *
     * @param dId
     * @param fileName
     * @param request
     * @return
     */
    @RequestMapping(value = "/modifyFileName", method = RequestMethod.POST)
    @ResponseBody
    public AjaxResult modifyFileName(@RequestParam("dId") Long dId, @RequestParam("fileId") Long fileId
            , @RequestParam("fileName") String fileName, HttpServletRequest request) {
        try {
            // The file is found by fileId alone; dId only feeds the duplicate-name check below.
            DownloadFile downloadFile = downloadFileRepository.findOne(fileId);
            if (downloadFile != null) {
                // A true result means the new name counts as taken, so the reply is a fail with
                // the rename message and the file keeps its old name.
                boolean isName = apiDownloadService.verifyFileNameExist(dId, fileId, fileName);
                if (isName) {
                    return AjaxResult.buildFail().setMsg(I18nUtils.getString("core.web.controller.rename", basename, request));
                }
                apiDownloadService.modifyFileName(fileId, fileName);
                // This success result carries no message, unlike the other write endpoints.
                return AjaxResult.buildSuccess();
            }
            return AjaxResult.buildFail().setMsg(I18nUtils.getString("core.web.controller.filenotexist", basename, request));
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_MODULE_FILE_NAME_MODIFY_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_MODULE_FILE_NAME_MODIFY_EXCEPTION.getExplain(), e);
            return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }
    }


    /**
     * 删除文件
     *
     * @param fileId
     * @return
     */
    @RequestMapping(value = "/deleteFile", method = RequestMethod.POST)
    @ResponseBody
    public AjaxResult deleteFile(@RequestParam("dId") Long dId, @RequestParam("fileId") Long fileId, HttpServletRequest request) {
        try {
            // Existence is checked by fileId only; dId goes to the service together with the file
            // id.
            DownloadFile downloadFile = downloadFileRepository.findOne(fileId);
            if (downloadFile != null) {
                apiDownloadService.deleteFile(dId, fileId);
                return AjaxResult.buildSuccess().setMsg(I18nUtils.getString("core.web.controller.deletefilesuccess", basename, request));
            }
            return AjaxResult.buildFail().setMsg(I18nUtils.getString("core.web.controller.filenotexist", basename, request));
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_MODULE_FILE_NAME_MODIFY_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.DOWNLOAD_MODULE_FILE_NAME_MODIFY_EXCEPTION.getExplain() + " fileId:{}", fileId, e);
            return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }
    }


    /**
     * 文件上传
     *
     * @param dId
     * @return
     */
    @RequestMapping(value = "/uploadFile", method = RequestMethod.POST)
    @ResponseBody
    public AjaxResult fileUpload(@RequestParam("files") MultipartFile[] file,
                                 @RequestParam(value = "dId", required = false) Long dId, HttpServletRequest request) {
        try {
            // Copies the uploaded array into a list, keeping the order of the parts.
            List<MultipartFile> files = new ArrayList<>();
            for (MultipartFile f : file) {
                files.add(f);
            }
            // dId is optional and reaches the service as is, null included; the third argument is
            // a fixed key string passed unchanged.
            apiDownloadService.uploadfile(files, dId, "artemis.file.bucket");
            return AjaxResult.buildSuccess().setMsg(I18nUtils.getString("core.web.controller.uploadsuccess", basename, request));
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL_WEB.UPLOAD_MODULE_DATA_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_PORTAL_WEB.UPLOAD_MODULE_DATA_EXCEPTION.getExplain() + " dId:{}", dId, e);
            return AjaxResult.buildError().setMsg(I18nUtils.getString("core.web.controller.opreateexception", basename, request));
        }

    }


    /**
     * 返回数据
     *
     * @param apiDownload
     * @return
     */
    private JSONObject copyParamsToJsonObj(ApiDownload apiDownload) {
        // Builds a JSON object from every field declared directly on ApiDownload, read by
        // reflection, so a new field there shows up in the queryApiDownload reply with no change
        // here. Inherited fields are left out because getDeclaredFields covers this class only.
        JSONObject object = new JSONObject();
        Class aClass = ApiDownload.class;
        Field[] fields = aClass.getDeclaredFields();
        for (Field f : fields) {
            // setAccessible lets private fields be read; a field that still cannot be read is
            // skipped and the loop goes on with the next.
            f.setAccessible(true);
            try {
                // createTime is the only converted field: its Date goes through
                // I18nUtils.getLocalTime and is then formatted as ISO time for the server's
                // default time zone, while other fields are put as stored.
                if (f.getName().equals("createTime")) {
                    object.put(f.getName(), TimeConvert.UTCTimeToISOTime(I18nUtils.getLocalTime(((Date) f.get(apiDownload))).getTime(),
                            TimeZone.getDefault().getID()));
                } else {
                    object.put(f.getName(), f.get(apiDownload));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    /**
     * 查询ApiDownload
     *
     * @param did
     * @return
     */
    @RequestMapping(value = "/queryApiDownload", method = RequestMethod.GET)
    @ResponseBody
    public AjaxResult ajaxResult(Long did) {
        // Only NotExistsException from the service becomes a fail result; any other exception
        // leaves this method.
        ApiDownload download = null;
        try {
            download = apiDownloadService.findBydId(did);
        } catch (NotExistsException e) {
            return AjaxResult.buildFail();
        }
        // The group is returned as the flattened field map built above rather than as the entity
        // itself.
        return AjaxResult.buildSuccess().setData(copyParamsToJsonObj(download));
    }


}
