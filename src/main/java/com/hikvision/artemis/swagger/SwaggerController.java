/*
 * Moves API definitions in and out of the system over HTTP as Swagger documents. Import takes an
 * uploaded file, picks zip or plain-text parsing by its file name ending, hands it to the data
 * transfer service, and reports the outcome as a coded response with an import summary. Export
 * loads the chosen API records, or all of them, and streams them as a zip download straight into
 * the servlet response. Both paths build failure messages from the request's locale using the
 * configured message basename.
 */
package com.hikvision.artemis.swagger;

import com.google.common.base.Splitter;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.datatrans.DataTransfer;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;
import com.hikvision.artemis.swagger.exception.UnknownSwaggerFormat;
import com.hikvision.artemis.util.I18nUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * DESC: swagger import/export
 * <p/>
 */

@Controller
@RequestMapping("/swagger")
public class SwaggerController {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(SwaggerController.class);

    /**
     * Message bundle basename passed with the request to I18nUtils, so every user-facing error
     * text is localised per request.
     */
    @Value("${spring.messages.basename}")
    private String basename;

    @Autowired
    private ApiInfoService apiInfoService;

    @Autowired
    private DataTransfer dataTransfer;




    /**
     * Imports swagger documents from an uploaded zip, json or yaml file.
     */
    @PostMapping("/import")
    @ResponseBody
    public DataResponse<ImportStatistics> importSwagger(MultipartFile file, HttpServletRequest request) {
        // The branch below is chosen by the raw name ending, so "api.json" takes the text path and
        // "api.zip" the zip path.
        String name = file.getOriginalFilename();
        ImportStatistics result = null;
        DataResponse<ImportStatistics> data = new DataResponse<>();
        // Starts as the failure code and is set to "1" only after importData returns, so any
        // caught exception leaves "-1".
        data.setCode("-1");
        try {
            if (name.endsWith("zip")) {
                result = dataTransfer.importData(new ZipInputStream(file.getInputStream()));
                data.setCode("1");
            } else if (name.endsWith("json") || name.endsWith("yaml")) {
                // JSON and YAML are read whole into one UTF-8 string before parsing.
                result = dataTransfer.importData(IOUtils.toString(file.getInputStream(), "UTF-8"));
                data.setCode("1");
            } else {
                data.setMsg(I18nUtils.getString("core.web.controller.formatexception", basename, request));

            }
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_WEB.IO_ERROR_WHEN_IMPORTING_FILE.getCode(),
                    ErrorCode.ARTEMIS_WEB.IO_ERROR_WHEN_IMPORTING_FILE.getExplain(), e);
            data.setMsg(I18nUtils.getString("core.web.controller.importfail", basename, request));
        } catch (ParseSwaggerDocException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_WEB.PARSE_SWAGGER_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getCode(),
                    ErrorCode.ARTEMIS_WEB.PARSE_SWAGGER_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getExplain(), e);
            data.setMsg(I18nUtils.getString("core.web.controller.parseformatexception", basename, request));
        } catch (UnknownSwaggerFormat e) {
            // An unrecognised Swagger format is reported to the caller without being logged.
            data.setMsg(I18nUtils.getString("core.web.controller.notouchformat", basename, request));
        }

        // Result is still null for an unsupported extension or any caught failure.
        data.setData(result);
        return data;
    }


    @RequestMapping("/export")
    @ResponseBody
    public DataResponse export(HttpServletResponse response, @RequestParam(required = false) String ids,
                               @RequestParam(required = false, defaultValue = "json") String type, HttpServletRequest request) {
        List<ApiInfo> infos = null;
        // A missing or blank ids parameter exports every stored API.
        if(StringUtils.isBlank(ids)) {
            infos = apiInfoService.findAll();
        } else {
            // Example: "3, ,5" splits to "3", "", "5", trims and drops the empty piece, giving ids
            // [3, 5]. A non-numeric piece makes Long.parseLong throw, which this method does not
            // catch.
            infos = apiInfoService.findByIds(Splitter.on(",")
                    .omitEmptyStrings()
                    .trimResults()
                    .splitToList(ids)
                    .stream()
                    .mapToLong(e1 -> Long.parseLong(e1))
                    .boxed().collect(Collectors.toList()));
        }
        DataResponse resultDto = null;
        // An empty or null lookup result is reported as an export failure rather than sending an
        // empty zip.
        if (infos != null && !infos.isEmpty()) {
            try {
                ZipOutputStream zipOutputStream = new ZipOutputStream(response.getOutputStream());
                // The type parameter defaults to "json" when absent, which passes this check and
                // selects a binary download.
                if ("json".endsWith(type)) {
                    response.setContentType("application/octet-stream");

                } else {
                    resultDto = new DataResponse();
                    resultDto.setCode("-1");
                    resultDto.setMsg(I18nUtils.getString("core.web.controller.notsupporttype", basename, request) + type);
                    return resultDto;
                }
                // Headers are set before any zip bytes are written, since headers cannot change
                // once the body is committed.
                response.setHeader("Content-Disposition", "attachment; filename = api.zip");
                try {
                    dataTransfer.exportArtemisData(infos, zipOutputStream);
                } finally {
                    // Closing the zip stream writes its central directory, so this runs even when
                    // exportArtemisData throws.
                    IOUtils.closeQuietly(zipOutputStream);
                }
            } catch (IOException e) {
                // An IOException here means the zip body may be partly written when this error
                // response is returned.
                resultDto = new DataResponse();
                resultDto.setCode("-1");
                resultDto.setMsg(I18nUtils.getString("core.web.controller.syserror", basename, request));
                return resultDto;
            }
        } else {
            resultDto = new DataResponse();
            resultDto.setCode("-1");
            resultDto.setMsg(I18nUtils.getString("core.web.controller.apiexportfail", basename, request));
            return resultDto;
        }
        // the zip has already been written to the response body
        return null;
    }

}
