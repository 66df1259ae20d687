/*
 * Serves three HTTP endpoints that build a Java SDK package, either for one API or for every API
 * of a group, and answer with a JSON string. Each one loads records through the autowired services
 * and derives a set of package paths from a name plus one timestamp taken per request. It then has
 * SdkUtils generate files there and passes the response to SdkUtils.getDownload on success. The
 * two group endpoints also copy a PDF guide and readme.txt from the templates resources into the
 * package. The PId endpoint delegates to the group endpoint when the group has APIs, and otherwise
 * builds the package itself through SdkUtils.getGroup.
 */
package com.hikvision.artemis.sdkExport;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ParamPosition;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.sdkExport.utils.SdkUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ResourceUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SdkExportController {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(SdkExportController.class);

    private String tempDir = System.getProperty("java.io.tmpdir");

    @Autowired
    private ApiInfoService apiInfoService;
    @Autowired
    private ApiGroupInfoService apiGroupInfoService;

    /**
     * 根据接口id导出接口的JavaSDK
     *
     * @param id 接口ID
     */
    @RequestMapping(value = "/getSdkByApiId")
    public String getSdkByApiId(HttpServletResponse response, @RequestParam(value = "id", required = true) long id) {
        logger.debug("接口id：" + id);
        JSONObject json = new JSONObject();
        ApiInfo apiInfo = null;
        String fileName = null;
        String fileDirPath = null;
        String libDirPath = null;
        String beanDirPath = null;
        String srcDirPath = null;
        String txtPath = null;
        // The date string and timestamp are read once, so every path and generated file of this
        // request share the same values.
        String dateString = SdkUtils.getDateString();
        // 当前时间戳
        long timeStamp = SdkUtils.getTimeStamp();
        // String.valueOf of a primitive long is always a digit string, so this check passes for
        // every id and the lookup always runs. An unknown id leaves apiInfo null and the reply is
        // "{}".
        if (!"null".equals(String.valueOf(id))) {
            // 根据接口ID查询对应的ApiInfo对象
            apiInfo = apiInfoService.findApiInfoById(id);
        }
        // The API name serves as download name and class name. funcName is whatever follows the
        // last slash of path, e.g. "/api/resource/v1/user/add" gives "add"; a path with no slash
        // gives the whole path, since lastIndexOf returns -1 and the substring starts at 0.
        if (apiInfo != null) {
            // 接口名称
            String apiName = apiInfo.getApiName();
            // 接口的路径
            String path = apiInfo.getPath();
            // path以/为分隔符最后一项的字符串即接口方法名
            String funcName = path.substring(path.lastIndexOf("/") + 1);
            // 下载后的文件名称
            String downloadFileName = apiName;
            // 类名
            String className = apiName;
            // 获取要打包的fileName
            fileName = SdkUtils.getFileName(downloadFileName, timeStamp);
            // 生成本次打包的目录
            fileDirPath = SdkUtils.getFileDirPath(downloadFileName, timeStamp);
            // 新文件夹路径/libs
            libDirPath = SdkUtils.getLibDirPath(downloadFileName, timeStamp);
            // 新文件夹路径/bean
            beanDirPath = SdkUtils.getBeanDirPath(downloadFileName, apiName, timeStamp);
            // 新文件夹路径/src
            srcDirPath = SdkUtils.getSrcDirPath(downloadFileName, apiName, timeStamp);
            // 新文件夹路径/readme.txt
            txtPath = SdkUtils.getTxtPath(downloadFileName, timeStamp);
            logger.debug("路径：fileName:" + fileName + ";libDirpath:" + libDirPath + ";beanDirPath:"
                    + beanDirPath + ";srcDirPath:" + srcDirPath);
            String httpMethod = apiInfo.getHttpMethod();
            // 接口状态
            ApiStatus apiStatus = apiInfo.getStatus();
            // 获取所有InputParam请求参数
            List<InputParam> paramList = apiInfo.getInParms();
            // 请求参数使用默认{}
            String bodyDemo = "{}";
            // The method is compared ignoring case, so "post" and "POST" both take this branch;
            // any other method goes to the else branch below.
            if (httpMethod.equalsIgnoreCase("POST")) {
                logger.debug("接口请求方式：POST");
                if (paramList != null && paramList.size() > 0) {
                    // Every Body-position parameter overwrites bodyDemo, so the demo of the last
                    // one in the list wins. With no Body parameter the default "{}" is passed on.
                    for (InputParam inputParam : paramList) {
                        ParamPosition ppos = inputParam.getParamPos();
                        // 获取Body中的Demo值
                        if (ParamPosition.Body.equals(ppos)) {
                            bodyDemo = inputParam.getDemo();
                        }
                    }
                }
                // A POST API that is not ONLINE generates nothing, and json stays the empty object
                // built at the start.
                if (apiStatus.equals(ApiStatus.ONLINE)) {
                    logger.debug("接口状态ONLINE");
                    // 在文件夹路径下生成src文件
                    SdkUtils.generateApiFiles(srcDirPath, apiName, dateString, funcName, className, path, bodyDemo,
                            beanDirPath, libDirPath, txtPath);
                    // The object returned by getDownload replaces the empty json, so the reply is
                    // whatever that call reports.
                    json = SdkUtils.getDownload(response, fileName, fileDirPath);
                }
            } else {
                // Non-POST APIs get success false and a message, and no files are written for
                // them.
                json.put("success", false);
                json.put("msg", "GET类型接口SDK待后续完善!");

            }
        }
        // Every path ends here; branches that never filled json serialize to "{}".
        return json.toJSONString();
    }

    /**
     * 根据分组id导出分组所有接口的JavaSDK
     *
     * @param response HttpServletResponse对象
     * @param id       分组ID
     */
    @RequestMapping(value = "/getSdkByApiGroupId")
    @Transactional(readOnly = true)
    public String getSdkByApiGroupId(HttpServletResponse response, @RequestParam(value = "id", required = true) long id) {
        // CHECKSTYLE:OFF
        ApiGroupInfo apiGroupInfo = null;
        // 分组状态
        ApiStatus groupStatus = null;
        // 分组名称
        String groupName = "";
        List<ApiInfo> apiInfoList = null;
        // The group export never inspects parameters here, so "{}" is passed to the generator
        // unchanged.
        String bodyDemo = "{}";
        OutputStreamWriter out = null;
        BufferedReader br = null;
        /*下载前准备操作，生成zip包所需要的*/
        String downloadFileName = null;
        String fileName = null;
        String fileDirPath = null;
        String libDirPath = null;
        String beanDirPath = null;
        String srcDirPath = null;
        String txtPath = null;
        String dateString = SdkUtils.getDateString();
        // 当前时间戳
        long timeStamp = SdkUtils.getTimeStamp();
        // Stays false unless generateApiGroupFiles reports success, which decides between
        // packaging and the failure message.
        boolean resultFlag = false;
        JSONObject json = new JSONObject();
        // CHECKSTYLE:ON
        if (!"null".equals(String.valueOf(id))) {
            // 根据分组ID查询对应的ApiGroupInfo对象
            apiGroupInfo = apiGroupInfoService.findApiGroupById(id);
            // For an unknown group, groupStatus stays null and groupName stays "". Paths are still
            // computed below, but the ONLINE check in the try block stops any generation and the
            // reply is "{}".
            if (apiGroupInfo != null) {
                // 获取分组状态
                groupStatus = apiGroupInfo.getStatus();
                // 设置分组名称
                groupName = apiGroupInfo.getGroupName();
                // 获取分组所属的所有接口
                apiInfoList = Lists.newArrayList(apiGroupInfo.getApiInfos());
            }
        }
        // 文件名
        if (groupName != null) {
            // downloadFileName remains null only when the stored group name is null; in that case
            // className falls back to "".
            downloadFileName = groupName;
        }
        // 类名
        String className = (groupName == null) ? "" : groupName;
        // 获取要打包的fileName
        fileName = SdkUtils.getFileName(downloadFileName, timeStamp);
        // 生成本次打包的目录
        fileDirPath = SdkUtils.getFileDirPath(downloadFileName, timeStamp);
        // 新文件夹路径/libs
        libDirPath = SdkUtils.getLibDirPath(downloadFileName, timeStamp);
        // 新文件夹路径/bean
        beanDirPath = SdkUtils.getBeanDirPath(downloadFileName, groupName, timeStamp);
        // 新文件夹路径/src
        srcDirPath = SdkUtils.getSrcDirPath(downloadFileName, groupName, timeStamp);
        // 新文件夹路径/readme.txt
        txtPath = SdkUtils.getTxtPath(downloadFileName, timeStamp);
        try {
            // The null test covers the unknown-group case, in which equals could not be called on
            // groupStatus.
            if (groupStatus != null && groupStatus.equals(ApiStatus.ONLINE)) {
                // 在文件夹路径下生成src文件
                resultFlag = SdkUtils.generateApiGroupFiles(apiInfoList, out, br, srcDirPath,
                        beanDirPath, groupName, dateString, bodyDemo, className);
                // closeQuietly does nothing for a null reference and swallows errors from close,
                // so these calls never throw.
                IOUtils.closeQuietly(br);
                IOUtils.closeQuietly(out);
                if (resultFlag) {
                    File libDir = null;
                    // ResourceUtils.getFile returns a File for a classpath resource only when it
                    // sits on the file system. For a resource inside a jar it throws
                    // FileNotFoundException, and the catch then tries ../resources/templates
                    // relative to the working directory. If that also fails, the exception leaves
                    // this catch and reaches the outer FileNotFoundException handler.
                    try{
                        // 打包前获取说明文档
                        libDir = ResourceUtils.getFile("classpath:templates/artemis-http-client说明文档.pdf");
                        logger.debug("getSdkByApiGroupId():打包前文件系统下获取lib文件夹成功！");
                    }catch(Exception e){
                        // 打包后获取说明文档
                        libDir = ResourceUtils.getFile("../resources/templates/artemis-http-client说明文档.pdf");
                        logger.debug("getSdkByApiGroupId():打包后文件系统下获取lib文件夹成功！");
                    }
                    // 复制说明文档到libDirPath
                    FileUtils.copyFileToDirectory(new File(libDir.getPath()), new File(libDirPath));
                    // 复制readme.txt 到txtPath
                    File txtFile = null;
                    // The readme is found with the same two-step lookup as the PDF and fails the
                    // same way when neither location holds it.
                    try{
                        // 打包前获取txtFile
                        txtFile = ResourceUtils.getFile("classpath:templates/readme.txt");
                        logger.debug("getSdkByApiGroupId():打包前文件系统下获取readme.txt成功！");
                    }catch(Exception e){
                        // 打包后获取txtFile
                        txtFile = ResourceUtils.getFile("../resources/templates/readme.txt");
                        logger.debug("getSdkByApiGroupId():打包后文件系统下获取readme.txt成功！");
                    }
                    // 复制txtFile(readme.txt)到txtPath
                    FileUtils.copyFileToDirectory(new File(txtFile.getPath()), new File(txtPath));
                    // Reached only after generation succeeded and both template files were copied,
                    // so the download covers the generated files plus the guide and readme.
                    json = SdkUtils.getDownload(response, fileName, fileDirPath);
                } else {
                // Reached when generateApiGroupFiles returns false: the group has no POST API.
                json.put("success", false);
                json.put("msg", "GET类型接口SDK待后续完善!");
                }
            }
        } catch (FileNotFoundException e) {
            // IO failures are printed, and the response body carries success false with a
            // message.
            e.printStackTrace();
            json.put("msg", "找不到文件！");
            json.put("success", false);
        } catch (IOException e) {
            e.printStackTrace();
            json.put("msg", "IO流异常！");
            json.put("success", false);
        }
        // When the group is unknown or not ONLINE, nothing in the try block runs and the reply is
        // "{}".
        return json.toJSONString();
    }

    /**
     * 导出分组下所有接口的javaSdk
     *
     * @param response HttpServletResponse对象
     * @param id       分组Id
     */
    @RequestMapping("/getSdkByApiGroupPId")
    @Transactional(readOnly = true)
    public String getSdkByApiGroupPId(HttpServletResponse response, @RequestParam(value = "id", required = true) long id) {
        // CHECKSTYLE:OFF
        /*下载前准备操作，生成zip包所需要的*/
        OutputStreamWriter out = null;
        BufferedReader br = null;
        // 压缩包名称
        String fileName = null;
        // 变量为上面对应的操作所获得的变量
        String srcDirPath = null;
        String beanDirPath = null;
        String fileDirPath = null;
        String libDirPath = null;
        String txtPath = null;
        // 当前时间戳
        long timeStamp = SdkUtils.getTimeStamp();
        // 数据库中的分组对象
        ApiGroupInfo apiGroupInfo = null;
        // 数据库中获取的分组状态、分组名称
        ApiStatus groupStatus = null;
        String groupName = null;
        // 数据库中获取的分组所有接口
        List<ApiInfo> apiInfoList = null;
        // 返回结果
        String resultStr = null;
        // resultStr is only set inside the ONLINE branch, so an unknown or non-ONLINE group makes
        // this endpoint return null instead of a JSON string.
        JSONObject json = new JSONObject();
        // As in the other endpoints, this check passes for every long id.
        if (!"null".equals(String.valueOf(id))) {
            // 根据分组ID查询对应的ApiGroupInfo对象
            apiGroupInfo = apiGroupInfoService.findApiGroupById(id);
            if (apiGroupInfo != null) {
                // 获取分组状态
                groupStatus = apiGroupInfo.getStatus();
                // 设置分组名称
                groupName = apiGroupInfo.getGroupName();
                // 获取分组所属的所有接口
                apiInfoList = Lists.newArrayList(apiGroupInfo.getApiInfos());
                // A null status makes this equals call throw rather than skip the export.
                if (groupStatus.equals(ApiStatus.ONLINE)) {
                    // A group with APIs, e.g. three of them, is exported by calling
                    // getSdkByApiGroupId directly, which looks the group up again. Because that is
                    // a call on this, not through the Spring proxy, it runs inside this method's
                    // read-only transaction. A group with no APIs is packaged by the else branch
                    // below.
                    if (apiInfoList != null && apiInfoList.size() > 0) {
                        // 利用分组ID获取其所有接口
                        resultStr = getSdkByApiGroupId(response, id);
                    } else {
                        // 下载前准备操作
                        // 下载后的文件名称
                        String downloadFileName = groupName;
                        // 获取要打包的fileName
                        fileName = SdkUtils.getFileName(downloadFileName, timeStamp);
                        // 生成本次打包的目录
                        fileDirPath = SdkUtils.getFileDirPath(downloadFileName, timeStamp);
                        // 新文件夹路径/libs
                        libDirPath = SdkUtils.getLibDirPath(downloadFileName, timeStamp);
                        // 新文件夹路径/bean
                        beanDirPath = SdkUtils.getBeanDirPath(downloadFileName, groupName, timeStamp);
                        // 新文件夹路径/src
                        srcDirPath = SdkUtils.getSrcDirPath(downloadFileName, groupName, timeStamp);
                        // 新文件夹路径/readme.txt
                        txtPath = SdkUtils.getTxtPath(downloadFileName, timeStamp);
                        // 生成文件开始
                        try {
                            // FileNotFoundException must be caught before IOException, its
                            // superclass, or the second catch cannot compile. Both produce success
                            // false with a message, as the group export does.
                            SdkUtils.getGroup(apiGroupInfoService, id, out, br, srcDirPath, beanDirPath);
                            // These references were never assigned in this method, so closing them
                            // only ends in the null case of closeQuietly.
                            IOUtils.closeQuietly(br);
                            IOUtils.closeQuietly(out);
                            // getFile("classpath:XXX"),"classpath:"代表src/main/resources文件夹
                            File libDir = null;
                            // Same lookup as in the group export: first the classpath, then
                            // ../resources/templates relative to the working directory.
                            try{
                                // 打包前获取说明文档
                                libDir = ResourceUtils.getFile("classpath:templates/artemis-http-client说明文档.pdf");
                                logger.debug("getSdkByApiGroupPId():打包前文件系统获取lib文件夹成功！");
                            }catch(Exception e){
                                // 打包后获取说明文档
                                libDir = ResourceUtils.getFile("../resources/templates/artemis-http-client说明文档.pdf");
                                logger.debug("getSdkByApiGroupPId():打包后文件系统获取lib文件夹成功！");
                            }
                            // 复制说明文档到libDirPath
                            FileUtils.copyFileToDirectory(new File(libDir.getPath()), new File(libDirPath));
                            // 复制readme.txt 到 txtPath
                            File txtFile = null;
                            try{
                                // 打包前获取txtFile
                                txtFile = ResourceUtils.getFile("classpath:templates/readme.txt");
                                logger.debug("getSdkByApiGroupPId():打包前文件系统获取readme.txt文件夹成功！");
                            }catch(Exception e){
                                // 打包后获取txtFile
                                txtFile = ResourceUtils.getFile("../resources/templates/readme.txt");
                                logger.debug("getSdkByApiGroupPId():打包后文件系统获取readme.txt文件夹成功！");
                            }
                            // The readme is copied into the folder at txtPath, the last step
                            // before the package is handed to getDownload.
                            FileUtils.copyFileToDirectory(new File(txtFile.getPath()), new File(txtPath));
                            // 生成下载
                            json = SdkUtils.getDownload(response, fileName, fileDirPath);
                            // On success resultStr carries the JSON that getDownload returned.
                            resultStr = json.toJSONString();
                        } catch (FileNotFoundException e) {
                            // 文件找不到
                            json.put("msg", "找不到文件！");
                            // Unlike getSdkByApiGroupId, these handlers print no stack trace and
                            // only report the message with success false.
                            json.put("success", false);
                            resultStr = json.toString();
                        } catch (IOException e) {
                            // IO流异常
                            json.put("msg", "IO流异常！");
                            json.put("success", false);
                            resultStr = json.toString();
                        }
                        // 生成文件结束
                    }
                }
            }
        }
        // CHECKSTYLE:ON
        return resultStr;
    }

}
