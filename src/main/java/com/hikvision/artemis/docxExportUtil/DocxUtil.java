/*
 * Generates Word API documentation in stages that share static paths, one FreeMarker configuration
 * and two name fields. getCatalogDoc writes a catalog docx with a bookmarked heading for each
 * online group and API, plus one placeholder paragraph per API, and collects the bookmarked names
 * in apiAndGroupList. Each API is then rendered through FreeMarker into a document.xml, rewritten
 * for lists and links against that list, and zipped into a docx template. getDocxByBookName swaps
 * each placeholder for its API docx as an altChunk. downLoadApiDoc streams the result and then
 * deletes every temporary file, so the catalog step must come first.
 */
package com.hikvision.artemis.docxExportUtil;

import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiResponse;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamPosition;
import com.hikvision.artemis.apimanager.model.ParamType;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.xmlbeans.XmlCursor;
import org.docx4j.TraversalUtil;
import org.docx4j.finders.RangeFinder;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.WordprocessingML.AlternativeFormatInputPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Body;
import org.docx4j.wml.CTAltChunk;
import org.docx4j.wml.Document;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTMarkupRange;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ResourceUtils;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Spring creates this bean only to inject configuration. Every generation method is static and
 * reads the static fields that the setters below fill, so the methods work only after the bean has
 * been created and initialized.
 */
@Component
public class DocxUtil {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(DocxUtil.class);
    // Base directory for all generated temporary files
    private static String tempDir = System.getProperty("java.io.tmpdir");

    /**
     * Directory under tempDir where each API's rendered document.xml is written as API_<id>.xml
     * before it is zipped into a docx.
     */
    private static String apisXmlPath;

    /**
     * Directory under tempDir that receives the per-API .ftl files written by getDocFtl.
     */
    private static String apisFtlPath;

    /**
     * Directory under tempDir that holds the per-API API_<id>.docx files. getDocxByBookName and
     * getApiDocxById append file names to it without a separator, so the configured value needs
     * its own trailing separator.
     */
    private static String apisPath;

    /**
     * Full path under tempDir of the generated catalog docx. getCatalogDoc writes it,
     * getDocxByBookName reads it as the merge base, and downLoadApiDoc deletes it.
     */
    private static String templatePath;

    /**
     * Prefix under tempDir for the merged file fileName + ".xml" that getDocxByBookName saves and
     * then reopens.
     */
    private static String fileXmlPath;

    /**
     * Prefix under tempDir of the final document filePath + fileName + fileType, which the "total"
     * download serves.
     */
    private static String filePath;

    /**
     * Resource location of the docx template for a single API. It is resolved with ResourceUtils
     * and, unlike the output paths, gets no tempDir prefix.
     */
    private static String apiModelPath;

    /**
     * File name of the single-API template inside ../<modelFtlDirPath>, used when the resource
     * location cannot be resolved.
     */
    private static String apiModelName;

    /**
     * Name of the bookmark in the catalog template after which all generated headings are
     * inserted.
     */
    private static String bookMarkEntrance;

    /**
     * Id of the top-level group, kept as text and parsed with Long.parseLong each time it is used.
     */
    private static String groupRootId;

    /**
     * Base name of the merged output files, and the download name when the caller passes none.
     */
    private static String fileName;

    /**
     * Suffix appended to fileName and to API_<id> when the output and download paths are built.
     */
    private static String fileType;

    /**
     * Resource location of the catalog template used for the whole tree or for the root group.
     */
    private static String modelPath;

    /**
     * File name of that catalog template inside ../<modelFtlDirPath>, used as the fallback.
     */
    private static String modelName;

    /**
     * Resource location of the catalog template used when the catalog starts at a group other than
     * the root.
     */
    private static String singleModelPath;

    /**
     * Fallback file name of the single-group catalog template inside ../<modelFtlDirPath>.
     */
    private static String singleModelName;

    /**
     * FreeMarker template name for one API's document.xml. It is looked up in the template
     * directory that createXmlOrDoc configures.
     */
    private static String modelFtlPath;

    /**
     * Folder resolved as ../<value> against the working directory. It serves both as FreeMarker's
     * template directory and as the fallback folder for the docx templates.
     */
    private static String modelFtlDirPath;

    /**
     * Output mode passed to getData and getObectList. The code compares it with "word" and "md" to
     * choose the line-break and indentation markup.
     */
    private static String mark;

    /**
     * FreeMarker configuration shared by every caller. setConfiguration sets it once, and
     * createXmlOrDoc changes its encoding and template directory on each render.
     */
    private static Configuration configuration;

    /**
     * Name of the last API whose data getData filled. getCatalogDoc never writes this field,
     * because its parameter of the same name shadows it.
     */
    private static String docName;

    /**
     * Heading name chosen by the last getCatalogDoc run: the group name, fileName for the full
     * catalog, or the caller's docName when the group is missing or offline.
     */
    private static String groupDocName;

    // Loads the api model template once when the class is initialized
    static {
        // Opens the API model template once to check that it can be read as a docx. The document
        // object is not kept. Lookup and I/O failures are printed rather than thrown, so they do
        // not stop class loading.
        FileInputStream input = null;
        try {
            File file = null;
            try {
                // ResourceUtils.getFile throws when the classpath resource is not a plain file,
                // for example inside a jar. That moves control to the relative path in the catch.
                file = ResourceUtils.getFile("classpath:templates/apimodel.docx");
                logger.debug("DocxUtil\uff1a\u6253\u5305\u524d\u6587\u6863\u4e0b\u8f7d\u83b7\u53d6apimodel.docx\u6210\u529f\uff01");
            } catch (Exception e) {
                // Fall back to the path used in the packaged deployment
                file = ResourceUtils.getFile("../resources/templates/apimodel.docx");
                logger.debug("DocxUtil\uff1a\u6253\u5305\u540e\u6587\u6863\u4e0b\u8f7d\u83b7\u53d6apimodel.docx\u6210\u529f\uff01");
            }
            input = new FileInputStream(file);
            // Parsing the stream is the whole check. Any IOException it raises lands in the catch
            // blocks below.
            new XWPFDocument(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(input);
        }
    }
    


    /**
     * Static setters let the static generation methods read configuration. This one prefixes the
     * value with tempDir and the platform separator, so a configured value x becomes <tmpdir>/x.
     */
    public static void setApisXmlPathStatic(String apisXmlPath) {
        DocxUtil.apisXmlPath = tempDir + File.separator + apisXmlPath;
    }

    @Value("${word.apisXmlPath}")
    public void setApisXmlPath(String apisXmlPath) {
        setApisXmlPathStatic(apisXmlPath);
    }

    public static void setApisFtlPathStatic(String apisFtlPath) {
        DocxUtil.apisFtlPath = tempDir + File.separator + apisFtlPath;
    }

    @Value("${word.apisFtlPath}")
    public void setApisFtlPath(String apisFtlPath) {
        setApisFtlPathStatic(apisFtlPath);
    }

    public static void setApisPathStatic(String apisPath) {
        DocxUtil.apisPath = tempDir + File.separator + apisPath;
    }

    @Value("${word.apisPath}")
    public void setApisPath(String apisPath) {
        setApisPathStatic(apisPath);
    }

    /**
     * Stored unchanged, without the tempDir prefix, because it is a resource location for
     * ResourceUtils and not a temporary output path.
     */
    public static void setApiModelPathStatic(String apiModelPath) {
        DocxUtil.apiModelPath = apiModelPath;
    }

    @Value("${word.apiModelPath}")
    public void setApiModelPath(String apiModelPath) {
        setApiModelPathStatic(apiModelPath);
    }

    public static void setApiModelNameStatic(String apiModelName) {
        DocxUtil.apiModelName = apiModelName;
    }

    @Value("${word.apiModelName}")
    public void setApiModelName(String apiModelName) {
        setApiModelNameStatic(apiModelName);
    }

    public static void setBookMarkEntranceStatic(String bookMarkEntrance) {
        DocxUtil.bookMarkEntrance = bookMarkEntrance;
    }

    @Value("${word.bookMarkEntrance}")
    public void setBookMarkEntrance(String bookMarkEntrance) {
        setBookMarkEntranceStatic(bookMarkEntrance);
    }

    public static void setGroupRootIdStatic(String groupRootId) {
        DocxUtil.groupRootId = groupRootId;
    }

    @Value("${word.groupRootId}")
    public void setGroupRootId(String groupRootId) {
        setGroupRootIdStatic(groupRootId);
    }

    /**
     * Prefixed with tempDir like the other output paths. Because this is a file path,
     * getCatalogDoc creates its parent folders before writing.
     */
    public static void setTemplatePathStatic(String templatePath) {
        DocxUtil.templatePath = tempDir + File.separator + templatePath;
    }

    @Value("${word.templatePath}")
    public void setTemplatePath(String templatePath) {
        setTemplatePathStatic(templatePath);
    }

    public static void setFileXmlPathStatic(String fileXmlPath) {
        DocxUtil.fileXmlPath = tempDir + File.separator + fileXmlPath;
    }

    @Value("${word.fileXmlPath}")
    public void setFileXmlPath(String fileXmlPath) {
        setFileXmlPathStatic(fileXmlPath);
    }

    /**
     * Stored as given. It is used both as a file-name part and as the default download name, so it
     * takes no directory prefix.
     */
    public static void setFileNameStatic(String fileName) {
        DocxUtil.fileName = fileName;
    }

    @Value("${word.fileName}")
    public void setFileName(String fileName) {
        setFileNameStatic(fileName);
    }

    public static void setFileTypeStatic(String fileType) {
        DocxUtil.fileType = fileType;
    }

    /**
     * Bound to the word.suffix property, whose name differs from the field's.
     */
    @Value("${word.suffix}")
    public void setFileType(String fileType) {
        setFileTypeStatic(fileType);
    }

    /**
     * The prefix makes filePath a location under tempDir, which deleteTempDocs removes after every
     * download.
     */
    public static void setFilePathStatic(String filePath) {
        DocxUtil.filePath = tempDir + File.separator + filePath;
    }

    @Value("${word.filePath}")
    public void setFilePath(String filePath) {
        setFilePathStatic(filePath);
    }

    public static void setModelPathStatic(String modelPath) {
        DocxUtil.modelPath = modelPath;
    }

    @Value("${word.modelPath}")
    public void setModelPath(String modelPath) {
        setModelPathStatic(modelPath);
    }

    public static void setModelNameStatic(String modelName) {
        DocxUtil.modelName = modelName;
    }

    @Value("${word.modelName}")
    public void setModelName(String modelName) {
        setModelNameStatic(modelName);
    }

    public static void setSingleModelPathStatic(String singleModelPath) {
        DocxUtil.singleModelPath = singleModelPath;
    }

    @Value("${word.singleModelPath}")
    public void setSingleModelPath(String singleModelPath) {
        setSingleModelPathStatic(singleModelPath);
    }

    public static void setSingleModelNameStatic(String singleModelName) {
        DocxUtil.singleModelName = singleModelName;
    }

    @Value("${word.singleModelName}")
    public void setSingleModelName(String singleModelName) {
        setSingleModelNameStatic(singleModelName);
    }

    /**
     * Stored as given because it is a FreeMarker template name, resolved against the directory
     * that createXmlOrDoc sets.
     */
    public static void setModelFtlPathStatic(String modelFtlPath) {
        DocxUtil.modelFtlPath = modelFtlPath;
    }

    @Value("${word.modelFtlPath}")
    public void setModelFtlPath(String modelFtlPath) {
        setModelFtlPathStatic(modelFtlPath);
    }

    public static void setModelFtlDirPathStatic(String modelFtlDirPath) {
        DocxUtil.modelFtlDirPath = modelFtlDirPath;
    }

    @Value("${word.modelFtlDirPath}")
    public void setModelFtlDirPath(String modelFtlDirPath) {
        setModelFtlDirPathStatic(modelFtlDirPath);
    }

    public static void setMarkStatic(String mark) {
        DocxUtil.mark = mark;
    }

    @Value("${word.mark}")
    public void setMark(String mark) {
        setMarkStatic(mark);
    }

    /**
     * Filled by field injection. setConfiguration then copies it to the static field that the
     * static methods read.
     */
    @Autowired
    private Configuration configurationAutowired;

    public static void setConfigurationStatic(Configuration configurationAutowired) {
        configuration = configurationAutowired;
    }

    @PostConstruct
    public void setConfiguration() {
        setConfigurationStatic(configurationAutowired);
    }

    // Recursively adds catalog entries for the child groups and their APIs
    public static XWPFParagraph getByGroup(ApiGroupInfoService apiGroupInfoService,
                                           XWPFParagraph xwpfParagraph, long parentId, int i, BigInteger markId,
                                           List<String> apiAndGroupList) {
        // markStart is the last bookmark id used. Each new bookmark takes markStart + 1, so new
        // ids stay above the existing ones as long as the caller passes the current maximum.
        int markStart = markId.intValue();
        // Only the direct children of parentId are read here. Deeper levels come from the
        // recursive call at the end of the loop.
        List<ApiGroupInfo> apiGroupInfoList = apiGroupInfoService.findApiGroupInfoByParentId(parentId);
        if (apiGroupInfoList != null && apiGroupInfoList.size() > 0) {
            // Sort by weight ascending, then by name
            apiGroupInfoList.sort((a1, a2) -> {
                if (a1.getWeight() - a2.getWeight() != 0) {
                    return a1.getWeight() - a2.getWeight();
                } else {
                    return a1.getGroupName().compareTo(a2.getGroupName());
                }
            });
            // i is the heading level. Child groups get paragraph style id String.valueOf(i) and
            // their APIs get i + 1. Called from getCatalogDoc with i = 1, top-level groups use
            // style "2" and their APIs "3"; one level deeper they use "3" and "4".
            i = i + 1;
            for (ApiGroupInfo apiGroupInfo : apiGroupInfoList) {
                // An id is taken for every child group, online or not, so ids can skip values.
                // Only their uniqueness matters.
                markStart = markStart + 1;
                long apiGroupId = apiGroupInfo.getGroupId();
                ApiStatus groupStatus = apiGroupInfo.getStatus();
                String groupName = apiGroupInfo.getGroupName();
                // Copied into a list because the group holds its APIs as a set, which cannot be
                // sorted in place.
                List<ApiInfo> apiInfoList = Lists.newArrayList(apiGroupInfo.getApiInfos());
                // Offline groups get no heading and their APIs are skipped. The recursion below
                // still visits their child groups.
                if (groupStatus.equals(ApiStatus.ONLINE)) {
                    // newParagraph inserts right after the current paragraph, and xwpfParagraph
                    // then points to the new one. This keeps the entries in traversal order in the
                    // document.
                    xwpfParagraph = newParagraph(xwpfParagraph);
                    xwpfParagraph.setStyle(String.valueOf(i));
                    // The bookmark carries the group name so that hyperlinks from replaceFileStr,
                    // whose anchor is that same name, jump here. The start and end share one id
                    // and are added before the run, which makes an empty bookmark at the start of
                    // the heading.
                    CTBookmark groupMark = xwpfParagraph.getCTP().addNewBookmarkStart();
                    groupMark.setName(groupName);
                    groupMark.setId(BigInteger.valueOf(markStart));
                    CTMarkupRange groupRange = xwpfParagraph.getCTP().addNewBookmarkEnd();
                    groupRange.setId(BigInteger.valueOf(markStart));
                    XWPFRun run1 = xwpfParagraph.createRun();
                    run1.setText(groupName);
                    // The run uses the font given by the escaped name, the same font used for
                    // every generated run in this class.
                    run1.setFontFamily("\u5b8b\u4f53");
                    run1.setBold(true);
                    // Only names collected here and in the other catalog methods are later turned
                    // into links by replaceFileStr.
                    apiAndGroupList.add(groupName);

                    if (apiInfoList != null && apiInfoList.size() > 0) {
                        // Sort by weight ascending, then by name
                        apiInfoList.sort((a1, a2) -> {
                            if (a1.getWeight() - a2.getWeight() != 0) {
                                return a1.getWeight() - a2.getWeight();
                            } else {
                                return a1.getApiName().compareTo(a2.getApiName());
                            }
                        });
                        for (ApiInfo apiInfo : apiInfoList) {
                            // The id advances for offline APIs too. An online API uses two ids:
                            // one for its title bookmark and one for its placeholder.
                            markStart = markStart + 1;
                            String apiInfoName = apiInfo.getApiName();
                            ApiStatus apiStatus = apiInfo.getStatus();
                            long apiId = apiInfo.getApiId();
                            if (apiStatus.equals(ApiStatus.ONLINE)) {
                                xwpfParagraph = newParagraph(xwpfParagraph);
                                // An API title sits one level below its group, so under a style
                                // "2" group it gets style "3".
                                xwpfParagraph.setStyle(String.valueOf(i + 1));

                                CTBookmark apiMark = xwpfParagraph.getCTP().addNewBookmarkStart();
                                apiMark.setName(apiInfoName);
                                apiMark.setId(BigInteger.valueOf(markStart));
                                CTMarkupRange apiRange = xwpfParagraph.getCTP().addNewBookmarkEnd();
                                apiRange.setId(BigInteger.valueOf(markStart));
                                XWPFRun run2 = xwpfParagraph.createRun();
                                run2.setText(apiInfoName);
                                run2.setFontFamily("\u5b8b\u4f53");
                                run2.setBold(true);
                                apiAndGroupList.add(apiInfoName);

                                // This second id belongs to the placeholder paragraph, which
                                // getDocxByBookName finds by the name "api" + apiId and replaces
                                // with that API's docx.
                                markStart = markStart + 1;
                                xwpfParagraph = newParagraph(xwpfParagraph);

                                // Placeholder bookmark that later receives the API's own document
                                CTBookmark ctBookmark = xwpfParagraph.getCTP().addNewBookmarkStart();
                                ctBookmark.setName("api" + apiId);
                                ctBookmark.setId(BigInteger.valueOf(markStart));
                                CTMarkupRange ctMarkupRange = xwpfParagraph.getCTP().addNewBookmarkEnd();
                                ctMarkupRange.setId(BigInteger.valueOf(markStart));
                                XWPFRun run3 = xwpfParagraph.createRun();
                                // The ${api<id>} text only marks the spot. During the merge the
                                // whole paragraph is replaced, so the text remains only if no docx
                                // exists for that API.
                                run3.setText("${api" + apiId + "}");
                                run3.setFontFamily("\u5b8b\u4f53");
                            }
                        }
                    }
                }
                // Recursing with this group as parent places its subtree right after its own
                // entries. The returned paragraph is the last one written, so the next sibling
                // group follows the subtree.
                xwpfParagraph = getByGroup(apiGroupInfoService, xwpfParagraph, apiGroupId, i, BigInteger.valueOf(markStart),
                        apiAndGroupList);
                // markStart is local to each call, so ids assigned inside the recursion are not
                // seen here. Re-reading the largest id in the document stops the next sibling from
                // reusing them. Example: markStart 10 and a subtree that used ids up to 15 give
                // 15, so the next group takes 16.
                markStart = Math.max(markStart, getMarkID(xwpfParagraph.getDocument()).intValue());
            }

        }
        return xwpfParagraph;
    }

    // Adds catalog entries for the APIs of a group that has no child groups
    public static XWPFParagraph getByGroupApi(ApiGroupInfoService apiGroupInfoService,
                                              XWPFParagraph xwpfParagraph, long parentId, int i, BigInteger markId,
                                              List<String> apiAndGroupList) {
        // Ids continue from the value the caller passes, which getCatalogDoc sets to the largest
        // id already used.
        int markStart = markId.intValue();
        List<ApiGroupInfo> apiGroupInfoList = apiGroupInfoService.findApiGroupInfoByParentId(parentId);
        // Runs only when parentId has no child groups. An empty list is required here; a null list
        // skips everything.
        if (apiGroupInfoList != null && apiGroupInfoList.size() == 0) {
            // The group itself is read because, unlike getByGroup, this method lists the group's
            // own APIs rather than its children's.
            ApiGroupInfo apiGroupInfo = apiGroupInfoService.findApiGroupById(parentId);
            ApiStatus groupStatus = apiGroupInfo.getStatus();
            // An offline group adds nothing, not even its online APIs.
            if (groupStatus.equals(ApiStatus.ONLINE)) {
                Set<ApiInfo> apiInfos = apiGroupInfo.getApiInfos();
                if (apiInfos.size() > 0) {
                    List<ApiInfo> apiInfoList = Lists.newArrayList((apiGroupInfo.getApiInfos()));
                    if (apiInfoList != null && apiInfoList.size() > 0) {
                        // Sort by weight ascending, then by name
                        apiInfoList.sort((a1, a2) -> {
                            if (a1.getWeight() - a2.getWeight() != 0) {
                                return a1.getWeight() - a2.getWeight();
                            } else {
                                return a1.getApiName().compareTo(a2.getApiName());
                            }
                        });
                        for (ApiInfo apiInfo : apiInfoList) {
                            // As in getByGroup, each API advances the id even when offline, and an
                            // online API uses two ids.
                            markStart = markStart + 1;
                            String apiInfoName = apiInfo.getApiName();
                            ApiStatus apiStatus = apiInfo.getStatus();
                            long apiId = apiInfo.getApiId();
                            if (apiStatus.equals(ApiStatus.ONLINE)) {
                                xwpfParagraph = newParagraph(xwpfParagraph);
                                // APIs sit one level below i. For example, they get style "3" when
                                // getCatalogDoc passes 2 for a single group.
                                xwpfParagraph.setStyle(String.valueOf(i + 1));

                                CTBookmark apiMark = xwpfParagraph.getCTP().addNewBookmarkStart();
                                apiMark.setName(apiInfoName);
                                apiMark.setId(BigInteger.valueOf(markStart));
                                CTMarkupRange apiRange = xwpfParagraph.getCTP().addNewBookmarkEnd();
                                apiRange.setId(BigInteger.valueOf(markStart));
                                XWPFRun run2 = xwpfParagraph.createRun();
                                run2.setText(apiInfoName);
                                run2.setFontFamily("\u5b8b\u4f53");
                                run2.setBold(true);
                                apiAndGroupList.add(apiInfoName);

                                // The next id goes to the placeholder bookmark "api" + apiId, the
                                // anchor that the merge step replaces with this API's document.
                                markStart = markStart + 1;
                                xwpfParagraph = newParagraph(xwpfParagraph);
                                CTBookmark ctBookmark = xwpfParagraph.getCTP().addNewBookmarkStart();
                                ctBookmark.setName("api" + apiId);
                                ctBookmark.setId(BigInteger.valueOf(markStart));
                                CTMarkupRange ctMarkupRange = xwpfParagraph.getCTP().addNewBookmarkEnd();
                                ctMarkupRange.setId(BigInteger.valueOf(markStart));
                                XWPFRun run3 = xwpfParagraph.createRun();
                                run3.setText("${api" + apiId + "}");
                                run3.setFontFamily("\u5b8b\u4f53");
                            }
                        }
                    }
                }
            }
        }
        // The last written paragraph is returned, but the final markStart is not. A caller that
        // needs the next free id must read it from the document.
        return xwpfParagraph;
    }

    // Adds the APIs or child groups of the given group to the catalog
    public static XWPFParagraph getGroup(ApiGroupInfoService apiGroupInfoService,
                                         XWPFParagraph xwpfParagraph, long parentId, int i, BigInteger markId,
                                         List<String> apiAndGroupList) {
        // The child list decides the mode. With no children, getByGroupApi lists this group's own
        // online APIs. With any children, getByGroup lists the children and their APIs but not
        // this group's own. A null list adds nothing.
        List<ApiGroupInfo> apiGroupInfoList = apiGroupInfoService.findApiGroupInfoByParentId(parentId);
        if (apiGroupInfoList != null && apiGroupInfoList.size() == 0) {
            // The paragraph that either helper returns is dropped, and this method returns the one
            // it was given.
            getByGroupApi(apiGroupInfoService, xwpfParagraph, parentId, i, markId, apiAndGroupList);
        }

        if (apiGroupInfoList != null && apiGroupInfoList.size() > 0) {
            getByGroup(apiGroupInfoService, xwpfParagraph, parentId, i, markId, apiAndGroupList);
        }
        return xwpfParagraph;
    }

    // Fills the template data map for one API
    public static Map<String, Object> getData(Map<String, Object> map, ApiInfo apiInfo, String mark) {

        String apiName = apiInfo.getApiName();
        // docName is static, so after this call every later caller of getDocName gets this API's
        // name.
        docName = apiName;
        String desc = apiInfo.getDescription();
        // Markers become bracketed names first, and transform then escapes the text. That is why
        // replaceFileStr later looks for '-&gt;' rather than '->'.
        desc = changeHyper(desc, mark);
        desc = transform(desc);

        ApiGroupInfo apiGroupInfo = apiInfo.getApiGroupInfo();
        String groupName = apiGroupInfo.getGroupName();

        String version = apiInfo.getMinVersion();

        String protocol = apiInfo.getProtocol();

        String path = apiInfo.getPath();

        String method = apiInfo.getHttpMethod();

        List<InputParam> paramList = apiInfo.getInParms();
        // Query parameters
        List<ObjectModel> paramQueryObjectList = new ArrayList<ObjectModel>();
        // Body parameters
        List<ObjectModel> bodyList = new ArrayList<ObjectModel>();
        String bodyDemo = null;
        String reqType = null;
        // With several Body parameters, the demo and request type come from the last one, while
        // the model rows of all of them pile up in bodyList.
        if (paramList != null && paramList.size() > 0) {
            for (InputParam inputParam : paramList) {
                ParamPosition paramPos = inputParam.getParamPos();
                if (ParamPosition.Body.equals(paramPos)) {
                    bodyDemo = inputParam.getDemo();
                    // The demo is formatted by JsonUtil with the same mark and then escaped for
                    // XML.
                    bodyDemo = JsonUtil.formatJson(bodyDemo, mark);
                    bodyDemo = transform(bodyDemo);

                    reqType = inputParam.getParamType();

                    ObjectModel model = inputParam.getModel();
                    // inputParam = true keeps the parameter's own names. Only output models swap
                    // in a non-blank mapping name.
                    getObectList(bodyList, model, 0, mark, true);

                }
                // Query parameters have no nested model, so each one becomes a single flat row
                // built here.
                if (ParamPosition.Query.equals(paramPos)) {
                    ObjectModel objectModel = new ObjectModel();
                    objectModel.setName(inputParam.getParamName());
                    // ParamType.valueOf needs the stored type text to equal a constant name
                    // exactly. Otherwise it throws IllegalArgumentException, which ends the whole
                    // call.
                    objectModel.setType(ParamType.valueOf(inputParam.getParamType()));
                    String desccription = inputParam.getDescription();
                    desccription = transform(desccription);
                    objectModel.setDescription(desccription);
                    objectModel.setExample(inputParam.getDemo());
                    // A row is marked required exactly when the parameter is not nullable.
                    objectModel.setRequired(!inputParam.getNullable());
                    paramQueryObjectList.add(objectModel);
                }
            }
        }

        ApiResponse apiResponse = apiInfo.getResponse();

        String resDemo = apiResponse.getResDemo();
        resDemo = JsonUtil.formatJson(resDemo, mark);
        resDemo = transform(resDemo);

        String resType = apiResponse.getResType();

        List<ObjectModel> resList = new ArrayList<ObjectModel>();
        ObjectModel objectModel = apiResponse.getModel();
        // A response without a model leaves INTERFACE_RES_LIST empty, while the demo and type are
        // still filled.
        if (objectModel != null) {
            getObectList(resList, objectModel, 0, mark, false);
        }

        map.put("INTERFACE_NAME", apiName);
        map.put("INTERFACE_DESC", desc);
        map.put("INTERFACE_GROUP", groupName);
        map.put("INTERFACE_VERSION", version);
        map.put("INTERFACE_PROTOCOL", protocol);
        map.put("INTERFACE_PATH", path);
        map.put("INTERFACE_METHOD", method);
        // Body and query parameters share one list; body wins when present
        map.put("INTERFACE_BODY_LIST", (bodyList == null || bodyList.size() == 0) ? paramQueryObjectList : bodyList);
        // reqType stays null when the API has no Body parameter.
        map.put("INTERFACE_REQ_TYPE", reqType);
        // Line breaks need an explicit <w:br/> only in word output
        if (mark.equals("word") && bodyDemo != null) {
            // Only word mode needs this. replaceFileStr later reads the XML line by line and joins
            // the lines without separators, so raw CRLF pairs would vanish.
            bodyDemo = bodyDemo.replaceAll("\r\n", "<w:br/>");
        }
        map.put("INTERFACE_REQ_DEMO", bodyDemo);
        map.put("INTERFACE_RES_TYPE", resType);
        map.put("INTERFACE_RES_LIST", resList);
        if (mark.equals("word") && resDemo != null) {
            resDemo = resDemo.replaceAll("\r\n", "<w:br/>");
        }
        map.put("INTERFACE_RES_DEMO", resDemo);
        // The same map instance is returned and reused across APIs. Every key above is written on
        // each call, so no value from a previous API survives under these keys.
        return map;
    }

    // Renders a FreeMarker template into the given output file
    public static File createXmlOrDoc(Map dataMap, String templateName, String filePath, String fileName) {
        File outFile = null;
        Writer out = null;
        try {
            // These settings are written into the shared configuration and stay there for later
            // calls.
            configuration.setDefaultEncoding("UTF-8");

            try {
                // The template folder is ../<modelFtlDirPath> relative to the working directory.
                // When it is missing, the FileNotFoundException is only logged and the previously
                // configured loader stays in use.
                File modelDir = new File(".." + File.separator + modelFtlDirPath + File.separator);
                logger.info("modelDir:" + modelDir.getAbsolutePath());
                configuration.setDirectoryForTemplateLoading(modelDir);
                logger.info("configuration\u83b7\u53d6\u6a21\u677f\u6587\u4ef6\u5939\u6210\u529f:" + modelDir.getAbsolutePath());
            } catch (FileNotFoundException e) {
                logger.info("modelDir:" + modelFtlDirPath + "\u4e0d\u5b58\u5728\uff01");
            }
            logger.info("templateName:" + templateName);
            // getTemplate throws when the template cannot be found. The outer catch turns that
            // into a null result.
            Template template = configuration.getTemplate(templateName);
            logger.info("template:" + template);
            if (template == null) {
                throw new NullPointerException("\u83b7\u53d6\u6a21\u677f\u5931\u8d25\uff01");
            }

            File outDirPath = new File(filePath);
            // The output folder is removed and recreated before each render, so it holds only one
            // file from this method at a time. A caller must use the file before rendering into
            // the same folder again.
            if (outDirPath.exists()) {// clear any previous output
                deleteDir(filePath);
            }
            if (!outDirPath.exists()) {
                boolean isSuccess = outDirPath.mkdirs();
                if (!isSuccess) {
                    logger.info("DocxUtil:610\u884c\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01");
                }
            }
            logger.info("outDirPath\u6587\u4ef6\u5939\u521b\u5efa\u6210\u529f\uff1a" + outDirPath.getAbsolutePath());

            outFile = new File(filePath + File.separator + fileName);
            if (!outFile.exists()) {
                boolean isCreateSuccess = outFile.createNewFile();
                if (!isCreateSuccess) {
                    logger.info("DocxUtil:618\u884c\u521b\u5efa\u76ee\u6807\u6587\u4ef6\u5931\u8d25\uff01");
                }
            }
            logger.info("outFile\uff1a" + outFile.getAbsolutePath());

            // Written as UTF-8, the same encoding that replaceFileStr reads with.
            out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));
            try {
                logger.info("template\u5f00\u59cb\u751f\u6210\u6587\u4ef6");
                // A failure while processing the template returns null after logging. The finally
                // block still closes the writer.
                template.process(dataMap, out);
                logger.info("template\u6587\u4ef6\u751f\u6210\u6210\u529f\uff01");
            } catch (Exception e) {
                logger.info("DocxUtil\uff1a642\u884c\u53d1\u751f\u9519\u8bef\uff01\u9519\u8bef\uff1a", e);
                return null;
            }

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(out);
        }
        // Returns the written file, or null on any failure. getApiDocxById passes a null on to
        // createDocx, whose FileInputStream then throws; that is caught as a RuntimeException, so
        // createDocx returns false.
        return outFile;
    }

    /**
     * Creates a docx file from a template, replacing its document.xml.
     *
     * @param xmlFile      the document.xml file to put into the docx
     * @param docxTemplate path of the docx template, e.g. templates/apimodel.docx
     * @param toFilePath   path of the docx file to create
     */
    public static Boolean createDocx(File xmlFile, String docxTemplate, String toFilePath) {
        boolean flag = false;

        ZipOutputStream zipout = null;
        ZipFile zipFile = null;

        try {
            // docxTemplate is a ResourceUtils location, either a classpath: path or a plain file
            // path.
            File docxFile = ResourceUtils.getFile(docxTemplate);
            // The template docx is read as a zip archive, and every entry is copied into the new
            // file.
            zipFile = new ZipFile(docxFile);
            Enumeration<? extends ZipEntry> zipEntrys = zipFile.entries();
            File file = new File(toFilePath);
            // mkdirs creates toFilePath as a directory, parents included. The delete below removes
            // only that last directory and leaves the parent folders for the FileOutputStream.
            if (!file.exists()) {
                boolean isSuccess = file.mkdirs();
                if (!isSuccess) {
                    logger.debug("DocxUtil:662\u884c\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01");
                }
            }
            if (file.exists()) {
                boolean isDeleteSuccess = file.delete();
                if (!isDeleteSuccess) {
                    logger.debug("DocxUtil:668\u884c\u5220\u9664\u6587\u4ef6\u5931\u8d25\uff01");
                }
            }
            zipout = new ZipOutputStream(new FileOutputStream(toFilePath));

            int len = -1;
            byte[] buffer = new byte[1024];
            while (zipEntrys.hasMoreElements()) {
                ZipEntry next = zipEntrys.nextElement();
                // A fresh ZipEntry carrying only the name is written, so each entry is compressed
                // anew with the stream's default method.
                zipout.putNextEntry(new ZipEntry(next.toString()));
                // Replace the template's document part with the generated xml
                if ("word/document.xml".equals(next.toString())) {

                    InputStream in = null;
                    try {
                        in = new FileInputStream(xmlFile);
                        // The generated XML is copied byte for byte. It must already be complete
                        // WordprocessingML for Word to open the result.
                        while ((len = in.read(buffer)) != -1) {
                            zipout.write(buffer, 0, len);
                        }
                    } catch (RuntimeException e) {
                        logger.debug("DocxUtil:749\u884c\u8bfb\u53d6xmlFile\u51fa\u9519", e);
                        // Returning false here still runs the outer finally, which closes both
                        // archives and deletes the partial docx.
                        return false;
                    } catch (Exception e) {
                        logger.debug("DocxUtil:749\u884c\u8bfb\u53d6xmlFile\u51fa\u9519", e);
                        return false;
                    } finally {
                        IOUtils.closeQuietly(in);
                    }

                } else {
                    // Every other entry, such as styles, fonts and relationships, comes from the
                    // template unchanged.
                    InputStream is = zipFile.getInputStream(next);
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            zipout.write(buffer, 0, len);
                        }
                    } finally {
                        IOUtils.closeQuietly(is);
                    }
                }
            }
            // flag is set only after every entry has been copied. Any exception caught below
            // leaves it false.
            flag = true;

        } catch (FileNotFoundException e) {
            logger.debug("FileNotFoundException", e);
        } catch (ZipException e) {
            logger.debug("ZipException", e);
        } catch (IOException e) {
            logger.debug("IOException", e);
        } finally {
            // Closing the zip stream writes the archive's central directory, so the docx is
            // complete only after this close.
            IOUtils.closeQuietly(zipout);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    logger.debug("IOException", e);
                }
            }
            // A failed build leaves no partial docx for the download or the merge to pick up.
            if (!flag) {
                FileUtils.deleteQuietly(new File(toFilePath));
            }
        }
        return flag;
    }

    /**
     * Replaces text in a file.
     *
     * @param filepath
     * @param sourceStr
     * @param targetStr
     * @return
     */
    public static boolean replaceFileStr(String filepath, String sourceStr, String targetStr) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            // 1. read the file
            fis = new FileInputStream(filepath);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            String line = null;
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators and the lines are joined directly, so the rewritten
            // file contains no line breaks.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // 2. replace
            String str = sb.toString();
            // String.replace works literally. Every occurrence is swapped, and regex characters in
            // sourceStr have no special meaning.
            str = str.replace(sourceStr, targetStr);

            // 3. write back to the same file
            fos = new FileOutputStream(filepath);
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(str.toCharArray());
            osw.flush();
            // The finally block closes every stream. Quiet closing ignores the repeated closes of
            // wrappers that were already closed.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(isr);
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(osw);
        }
    }

    /**
     * Rewrites the generated xml: lists, line breaks and hyperlinks to known APIs and groups.
     *
     * @param filepath
     * @return
     */
    public static boolean replaceFileStr(String filepath, String filename, List<String> apiAndGroupList) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            // 1. read the file
            fis = new FileInputStream(filepath + filename);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            String line = null;
            StringBuilder sb = new StringBuilder();
            // Joining the lines without terminators is why getData must convert line breaks to
            // <w:br/> in word mode.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // 2. replace
            String str = sb.toString();

            // Turn escaped <ul><li> lists into numbered lines
            Pattern ulPattern = Pattern.compile("&lt;ul&gt;\\s+(&lt;li&gt;.+&lt;/li&gt;\\s+)+&lt;/ul&gt;");
            // The list pattern needs whitespace between the escaped tags, for example '&lt;ul&gt;
            // &lt;li&gt;A&lt;/li&gt; &lt;/ul&gt;'. Tags written back to back do not match and stay
            // as text.
            Matcher ulMatcher = ulPattern.matcher(str);
            while (ulMatcher.find()) {
                String matcherUlStr = ulMatcher.group();
                // The ul tags are removed and the rest is trimmed, leaving only the items.
                String matcherUlPart = matcherUlStr.replaceAll("&lt;ul&gt;", "").replaceAll("&lt;/ul&gt;", "").trim();
                Pattern liPattern = Pattern.compile("&lt;li&gt;.+?&lt;/li&gt;");
                // The item matcher scans the copy of matcherUlPart it was built from, while the
                // replacements go into the variable. Numbering therefore follows the original item
                // order.
                Matcher liMatcher = liPattern.matcher(matcherUlPart);
                int i = 1;
                while (liMatcher.find()) {
                    String matcherLiStr = liMatcher.group();
                    // Each item gets a line break, two non-breaking spaces and its number.
                    // Example: items A and B give '<w:br/>&#160;&#160;1.A <w:br/>&#160;&#160;2.B'.
                    String matcherLiPart = matcherLiStr.replaceAll("&lt;li&gt;\\s*", "<w:br/>&#160;&#160;" + i + ".")
                            .replaceAll("&lt;/li&gt;", "").trim();
                    matcherUlPart = matcherUlPart.replace(matcherLiStr, matcherLiPart);
                    i++;
                }
                // String.replace swaps every occurrence of the whole list text, so identical lists
                // elsewhere are converted in the same pass.
                str = str.replace(matcherUlStr, matcherUlPart);
            }

            // Drop escaped <br/> and <br> tags
            if (str.contains("&lt;br/&gt;")) {
                str = str.replaceAll("&lt;br/&gt;", "");
            }
            if (str.contains("&lt;br&gt;")) {
                str = str.replaceAll("&lt;br&gt;", "");
            }

            // Bracketed names that match a known API or group become links to its bookmark
            Pattern pattern = Pattern.compile("\u3010(\\d*[\\u4e00-\\u9fa5]*\\d*[a-zA-Z_]*(\\-&gt;)*)*\u3011");
            Matcher matcher = pattern.matcher(str);

            String hyperName = null;
            String hyperLeft = null;
            String hyperRight = null;
            List<String> linkedNames = new ArrayList<String>();
            // Each bracketed match must sit inside a w:t element, because the replacement closes
            // the current text and run and opens new ones after the link.
            while (matcher.find()) {
                String matcherStr = matcher.group();
                String matcherName = matcherStr.replace("\u3010", "").replace("\u3011", "").trim();
                // For "group->name" the link target is the part after "&gt;"
                if (matcherName.contains("-&gt;")) {
                    // After transform the arrow reads "-&gt;", so the target is the text after the
                    // first ';'. Example: "GroupA-&gt;ApiB" gives "ApiB".
                    hyperName = matcherName.substring(matcherName.indexOf(";") + 1);
                } else {
                    hyperName = matcherName;
                }
                // Only names collected while building the catalog become links. Each distinct
                // bracket text is linked once, because the replaceAll below has already rewritten
                // all its occurrences.
                if (apiAndGroupList != null && apiAndGroupList.contains(hyperName) && !linkedNames.contains(matcherStr)) {
                    // Word XML closing the current run and opening a hyperlink run to the bookmark
                    hyperLeft = "</w:t>\n"
                            + "      </w:r>\n"
                            + "      <w:hyperlink w:anchor=\"" + hyperName + "\" w:history=\"1\">\n"
                            + "        <w:r w:rsidRPr=\"000F32B7\">\n"
                            + "          <w:rPr>\n"
                            + "            <w:rStyle w:val=\"a9\"/>\n"
                            + "            <w:rFonts w:ascii=\"\u5b8b\u4f53\" w:eastAsia=\"\u5b8b\u4f53\" w:hAnsi=\"\u5b8b\u4f53\" w:hint=\"eastAsia\"/>\n"
                            + "          <w:color w:val=\"4472C4\" w:themeColor=\"accent5\"/>\n"
                            + "            <w:u w:val=\"single\"/>\n"
                            + "          </w:rPr>\n"
                            + "          <w:t>\u3010";
                    // The right part closes the link and opens a plain run whose w:t takes the
                    // text that followed the bracket, so the surrounding markup stays balanced.
                    hyperRight = "\u3011</w:t>"
                            + "       </w:r>\n"
                            + "      </w:hyperlink>\n"
                            + "      <w:r w:rsidRPr=\"00075E15\">\n"
                            + "        <w:rPr>\n"
                            + "          <w:rFonts w:ascii=\"\u5b8b\u4f53\" w:eastAsia=\"\u5b8b\u4f53\" w:hAnsi=\"\u5b8b\u4f53\" w:hint=\"eastAsia\"/>\n"
                            + "        </w:rPr>\n"
                            + "        <w:t>";
                    // The visible link text keeps the full name, for example 'GroupA-&gt;ApiB',
                    // while the anchor is only 'ApiB'.
                    str = str.replaceAll(matcherStr, hyperLeft + matcherName + hyperRight);
                    linkedNames.add(matcherStr);
                }
            }

            // 3. write back to the same file
            fos = new FileOutputStream(filepath + filename);
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(str.toCharArray());
            osw.flush();
            // Returns true after writing. The replacements are counted as done even when no list
            // or link was found.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(isr);
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(osw);
        }
    }

    // Recursively flattens a parameter model into a list, indenting names by depth
    public static void getObectList(List<ObjectModel> list, ObjectModel model, int deep,
                                    String mark, boolean inputParam) {
        // Each call adds at most one row for model and then recurses into its children. Rows
        // therefore come out depth first, with each parent before its children.
        String name = model.getName();
        // Output parameters prefer the mapping name
        if (!inputParam) {
            if (StringUtils.isNotBlank(model.getMappingName())) {
                name = model.getMappingName();
            }
        }
        // Indentation is added before the "object" check below, so that check can only match at
        // depth 0. md output marks each level with "$$$". Other output uses four &#160; per level,
        // e.g. depth 2 gives eight.
        for (int i = 0; i < deep; i++) {
            if (mark.equals("md")) {
                name = "$$$" + name;
            } else {
                name = "&#160;&#160;&#160;&#160;" + name;
            }
        }

        ParamType type = model.getType();
        String desc = model.getDescription();
        // Descriptions go through the same marker and escape steps as in getData. Examples are
        // only escaped.
        desc = changeHyper(desc, mark);
        desc = transform(desc);

        String resExam = model.getExample();
        resExam = transform(resExam);

        boolean require = model.isRequired();

        ObjectModel objectModel = new ObjectModel();
        // Rows are skipped for the node named object, for constant-valued nodes and for hidden
        // ones. Their children are still visited one level deeper.
        if (!"OBJECT".equals(name.toUpperCase()) && (model.getConstantValue() == null && !model.isHidden())) {
            objectModel.setName(name);
            objectModel.setType(type);
            objectModel.setDescription(desc);
            objectModel.setExample(resExam);
            objectModel.setRequired(require);
            list.add(objectModel);
        }

        List<ObjectModel> childList = model.getChildren();
        if (childList != null && childList.size() > 0) {
            // All children share the increased depth, so siblings line up. Each child's own
            // subtree then goes one level further.
            deep = deep + 1;
            for (int i = 0; i < childList.size(); i++) {
                getObectList(list, childList.get(i), deep, mark, inputParam);
            }
        }
    }

    // Converts #API@name@# and #DOC@name@# markers into bracketed names
    public static String changeHyper(String str, String mark) {
        // When str or mark is null, the input is returned unchanged.
        if (str != null && mark != null) {
            // A marker is '#API@', then a name made of digits, characters from the given range and
            // letters or underscores, optionally joined by '->', then '@#'. Example:
            // '#API@GroupA->ApiB@#' becomes GroupA->ApiB between the bracket characters.
            Pattern pattern = Pattern.compile("#API@(\\d*[\\u4e00-\\u9fa5]*\\d*[a-zA-Z_]*(\\->)*)*@#");
            Matcher matcher = pattern.matcher(str);
            // The matcher walks the string it was created from while str is rebuilt. replaceAll
            // swaps every copy of a marker at once, so a repeated marker has nothing left to
            // replace on later passes.
            while (matcher.find()) {
                String matcherStr = matcher.group();
                String matcherName = matcherStr.replace("#API@", "").replace("@#", "").trim();
                str = str.replaceAll(matcherStr, "\u3010" + matcherName + "\u3011");
            }
            // #DOC@ markers get the same bracket form, so replaceFileStr links them in the same
            // way when the name is known.
            pattern = Pattern.compile("#DOC@(\\d*[\\u4e00-\\u9fa5]*\\d*[a-zA-Z_]*(\\->)*)*@#");
            matcher = pattern.matcher(str);
            while (matcher.find()) {
                String matcherStr = matcher.group();
                String matcherName = matcherStr.replace("#DOC@", "").replace("@#", "").trim();
                str = str.replaceAll(matcherStr, "\u3010" + matcherName + "\u3011");
            }
        }
        return str;
    }

    // Escapes XML special characters
    public static String transform(String str) {
        // null passes through, so optional fields stay null in the template map.
        if (str == null) {
            return null;
        }
        if (str.contains("<") || str.contains(">") || str.contains("&")) {
            // Ampersands are escaped first, so the '&' that "&lt;" and "&gt;" bring in is not
            // escaped a second time. Example: "a<b&c" becomes "a&lt;b&amp;c".
            str = str.replaceAll("&", "&amp;");
            str = str.replaceAll("<", "&lt;");
            str = str.replaceAll(">", "&gt;");
        }
        return str;
    }

    // Merges each single API docx into the catalog at its "api" + id bookmark
    public static InputStream getDocxByBookName(String templatePath, String apisPath, String outPath)
            throws IOException, Docx4JException {
        InputStream is = null;
        WordprocessingMLPackage target = null;
        File file = null;
        // The catalog written by getCatalogDoc at templatePath is the merge base.
        target = getTemplate(templatePath);
        MainDocumentPart main = target.getMainDocumentPart();
        int chunkId = 0;
        String[] docxs = null;
        File Dir = new File(apisPath);
        // When apisPath is not a directory, no file is inserted and the catalog is saved as it is.
        if (Dir.isDirectory()) {
            docxs = Dir.list();
        }
        if (docxs != null && docxs.length > 0) {
            for (int i = 0; i < docxs.length; i++) {
                // Only .doc and .docx names are merged. Other files in the folder are ignored.
                if (docxs[i].endsWith(".doc") || docxs[i].endsWith(".docx")) {
                    // strip the "API_" prefix
                    String docxName = docxs[i].substring(4);
                    // the bookmark name is "api" + apiId
                    String apiIdStr = docxName.replace(".", ",").split(",")[0];
                    try {
                        is = new FileInputStream(new File(apisPath + docxs[i]));
                        // Example: 'API_12.docx' becomes '12.docx', then '12,docx', then '12', so
                        // the file replaces the paragraph holding bookmark 'api12'. chunkId++
                        // gives each part its own name: /part0.docx, /part1.docx and so on.
                        main = insertDocx(main, IOUtils.toByteArray(is), chunkId++, "api" + apiIdStr);
                    } finally {
                        IOUtils.closeQuietly(is);
                    }
                }
            }
        }
        // outPath and fileName are joined directly, so outPath needs a trailing separator for the
        // file to land inside it.
        file = new File(outPath + fileName + ".xml");
        if (!file.getParentFile().exists()) {
            boolean isSuccess = file.getParentFile().mkdirs();
            if (!isSuccess) {
                logger.debug("DocxUtil:1009\u884c\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01");
            }
        }
        // An earlier merge result is removed so the save below starts from a fresh file.
        if (file.exists()) {
            boolean isSuccess = file.delete();
            if (!isSuccess) {
                logger.debug("DocxUtil:1015\u884c\u5220\u9664\u6587\u4ef6\u5931\u8d25\uff01");
            }
        }
        target.save(file, 1);

        // The caller receives an open stream on the saved file and must close it.
        return new FileInputStream(file);
    }

    // Recursively deletes a directory
    public static boolean deleteDir(String path) {
        // Returns false for a null or missing path and true otherwise, even when some deletions
        // fail. Failures are only logged.
        if (null == path) {
            logger.debug("DocxUtil.deleteDir:\u8def\u5f84\u4e0d\u5b58\u5728\uff01");
            return false;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                logger.debug("DocxUtil.deleteDir:\u76ee\u5f55\u4e0d\u5b58\u5728\uff01");
                return false;
            } else {
                String[] content = file.list();
                if (null != content) {
                    for (String name : content) {
                        File temp = new File(path, name);
                        // Subdirectories are emptied recursively before their own delete is
                        // attempted.
                        if (temp.isDirectory()) {
                            deleteDir(temp.getAbsolutePath());
                            boolean isSuccess = temp.delete();
                            if (!isSuccess) {
                                logger.debug("DocxUtil.deleteDir:1059\u884c\u5220\u9664\u5931\u8d25");
                            }
                        } else {
                            if (!temp.delete()) {
                                logger.debug("DocxUtil.deleteDir:\u65e0\u6cd5\u5220\u9664" + name);
                            }
                        }
                    }
                }
                // The directory itself is removed last, once its entries are gone.
                boolean isSuccess = file.delete();
                if (!isSuccess) {
                    logger.debug("DocxUtil.deleteDir:1070\u884c\u5220\u9664\u5931\u8d25");
                }
                return true;
            }
        }
    }

    // Inserts a new paragraph after the given one
    public static XWPFParagraph newParagraph(XWPFParagraph paragraph) {
        // The cursor starts at the given paragraph's XML and moves to the next sibling element.
        // insertNewParagraph creates the paragraph at that position, directly after the given one.
        XmlCursor xmlCursor = paragraph.getCTP().newCursor();
        xmlCursor.toNextSibling();
        paragraph = paragraph.getDocument().insertNewParagraph(xmlCursor);
        return paragraph;
    }

    // Returns the largest bookmark id in the document
    public static BigInteger getMarkID(XWPFDocument document) {
        // Only body paragraphs are scanned, so bookmarks inside tables do not count toward the
        // maximum.
        List<XWPFParagraph> paragraphList = document.getParagraphs();
        List<BigInteger> idlist = new ArrayList<BigInteger>();
        for (XWPFParagraph p : paragraphList) {
            List<CTBookmark> list = p.getCTP().getBookmarkStartList();
            for (CTBookmark mark : list) {
                idlist.add(mark.getId());
            }
        }
        Collections.sort(idlist);
        // Collections.max throws NoSuchElementException when no paragraph has a bookmark. The
        // template therefore needs at least one, such as the entrance bookmark.
        BigInteger maxid = Collections.max(idlist);
        return maxid;
    }

    /**
     * Opens each path as a stream, merges them with the first one as the base and writes the
     * result to path. When mergeDocx loads nothing, it returns null and saveTemplate throws
     * NullPointerException.
     */
    public static void merge(List<String> list, String path) throws Exception {
        List<InputStream> inList = new ArrayList<InputStream>();
        for (int i = 0; i < list.size(); i++) {
            inList.add(new FileInputStream(list.get(i)));
        }

        InputStream inputStream = mergeDocx(inList);
        saveTemplate(inputStream, path);

    }

    // Merges docx streams into the first one
    public static InputStream mergeDocx(List<InputStream> streams) throws Docx4JException, IOException {

        WordprocessingMLPackage target = null;
        // A temporary file first holds a copy of the base document so docx4j can load it, and
        // later holds the merged result.
        File generated = File.createTempFile("generated", ".docx");

        try {
            int chunkId = 0;
            for (InputStream is : streams) {
                // Null streams are skipped, so the first non-null one becomes the base.
                if (is != null) {
                    if (target == null) {
                        // Copy first (master) document
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(generated);
                            os.write(IOUtils.toByteArray(is));
                        } catch (Exception e) {
                            logger.debug("DocxUtil\uff1a1140\u884c\u51fa\u9519\uff01");
                        } finally {
                            IOUtils.closeQuietly(os);
                        }
                        target = WordprocessingMLPackage.load(generated);
                    } else {
                        // Each later document is inserted at the bookmark named "api" in the base,
                        // with a fresh part name for each chunk.
                        insertDocx(target.getMainDocumentPart(), IOUtils.toByteArray(is), chunkId++);
                    }

                }
                // Each stream is closed once it has been handled, whether it served as the base or
                // as a chunk.
                IOUtils.closeQuietly(is);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the method goes on with whatever was loaded.
            logger.debug(e.getMessage());
        }
        // Returns a stream on the temporary file, which the caller must close, or null when no
        // base was loaded.
        if (target != null) {
            target.save(generated);
            return new FileInputStream(generated);
        }
        return null;
    }

    // Replaces the paragraph holding the named bookmark with the chunk
    public static void dealBookMark(MainDocumentPart main, CTAltChunk chunk, String bookName) {
        Document wmlDoc = (Document) main.getJaxbElement();
        Body body = wmlDoc.getBody();
        List<Object> paragraphs = body.getContent();
        // The RangeFinder collects bookmark starts and ends while TraversalUtil walks the body
        // content.
        RangeFinder rt = new RangeFinder("CTBookmark", "CTMarkupRange");
        new TraversalUtil(paragraphs, rt);
        for (org.docx4j.wml.CTBookmark bm : rt.getStarts()) {
            String bookMarkName = bm.getName();
            if (!bookMarkName.equals(bookName)) {
                continue;
            }
            // The chunk replaces the placeholder paragraph (altChunk is a block, not run content),
            // which also removes the placeholder bookmark, so it is filled only once
            P p = (P) bm.getParent();
            // The paragraph must be a direct child of the body for indexOf to find it. The first
            // bookmark with the name wins, and the loop stops after replacing it.
            paragraphs.set(paragraphs.indexOf(p), chunk);
            break;
        }
    }

    // Inserts docx content at the given bookmark of main
    public static MainDocumentPart insertDocx(MainDocumentPart main, byte[] bytes, int chunkId, String bookName) {
        try {
            // Each chunk is stored as its own package part. Part names must differ between calls,
            // which is why callers pass an increasing chunkId.
            AlternativeFormatInputPart afiPart = new AlternativeFormatInputPart(
                    new PartName("/part" + chunkId + ".docx"));
            afiPart.setBinaryData(bytes);

            // addTargetPart links the part to the main document, and the altChunk refers to it
            // through the relationship id.
            Relationship altChunkRel = main.addTargetPart(afiPart);
            CTAltChunk chunk = Context.getWmlObjectFactory().createCTAltChunk();
            chunk.setId(altChunkRel.getId());
            dealBookMark(main, chunk, bookName);
            return main;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the same main on success. On any failure it prints the stack trace and
            // returns null.
            return null;
        }
    }

    // Inserts docx content at every bookmark named "api" of main
    public static void insertDocx(MainDocumentPart main, byte[] bytes, int chunkId) {
        try {
            AlternativeFormatInputPart afiPart = new AlternativeFormatInputPart(
                    new PartName("/part" + chunkId + ".docx"));
            afiPart.setBinaryData(bytes);

            Relationship altChunkRel = main.addTargetPart(afiPart);
            CTAltChunk chunk = Context.getWmlObjectFactory().createCTAltChunk();
            chunk.setId(altChunkRel.getId());

            Document wmlDoc = (Document) main.getJaxbElement();
            Body body = wmlDoc.getBody();
            List<Object> paragraphs = body.getContent();
            RangeFinder rt = new RangeFinder("CTBookmark", "CTMarkupRange");
            new TraversalUtil(paragraphs, rt);
            for (org.docx4j.wml.CTBookmark bm : rt.getStarts()) {
                String bookMarkName = bm.getName();
                // Only a bookmark named exactly "api" matches, not the api<id> placeholders
                // written into the catalog.
                if (bookMarkName.equals("api")) {
                    P p = (P) bm.getParent();
                    ObjectFactory factory = new ObjectFactory();
                    R run = factory.createR();
                    run.getContent().add(chunk);
                    // The paragraph's content is cleared, bookmark included, and replaced by a
                    // single run holding the chunk. Unlike dealBookMark, the paragraph itself
                    // stays in place.
                    p.getContent().clear();
                    p.getContent().add(run);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes the input stream (fis) to a file
    public static Boolean saveTemplate(InputStream fis, String toDocPath) {
        boolean flag = false;
        FileOutputStream fos = null;
        File file = new File(toDocPath);
        if (!file.getParentFile().exists()) {
            boolean isSuccess = file.getParentFile().mkdirs();
            if (!isSuccess) {
                logger.debug("DocxUtil:1272\u884c\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01");
            }
        }
        if (file.exists()) {
            boolean isSuccess = file.delete();
            if (!isSuccess) {
                logger.debug("DocxUtil:1278\u884c\u5220\u9664\u6587\u4ef6\u5931\u8d25\uff01");
            }
        }
        int byteread = 0;
        // A null stream throws NullPointerException instead of returning false.
        if (fis != null) {
            try {
                fos = new FileOutputStream(toDocPath);
                byte[] buffer = new byte[1444];
                while ((byteread = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
                // flag becomes true only after the whole stream has been copied. The input stream
                // is closed here as well, so the caller must not reuse it.
                flag = true;
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException fe) {
                fe.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fis);
                IOUtils.closeQuietly(fos);
            }
        } else {
            throw new NullPointerException("fis is null");
        }
        return flag;
    }

    // Loads a docx template from the given path
    public static WordprocessingMLPackage getTemplate(String name) throws Docx4JException, FileNotFoundException {
        // The stream opened here goes straight to docx4j, which reads the whole package from it.
        WordprocessingMLPackage template = WordprocessingMLPackage.load(new FileInputStream(new File(name)));
        return template;
    }

    // Generates the catalog document
    public static String getCatalogDoc(ApiGroupInfoService apiGroupInfoService, List<String> apiAndGroupList,
                                       Long groupId, String docName) {
        XWPFDocument doc = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            try {
                // A missing groupId, or the root group's id, selects the full catalog template;
                // any other group selects the single-group template. groupRootId must parse as a
                // long, otherwise the NumberFormatException ends the call with the failure
                // message.
                if (groupId == null) {
                    file = ResourceUtils.getFile(modelPath);
                } else if (!groupId.equals(Long.parseLong(groupRootId))) {
                    file = ResourceUtils.getFile(singleModelPath);
                } else {
                    file = ResourceUtils.getFile(modelPath);
                }
            } catch (FileNotFoundException e) {
                // When the resource location cannot be resolved, the same choice is made between
                // the fallback files under ../<modelFtlDirPath>.
                if (groupId == null) {
                    file = ResourceUtils.getFile("../" + modelFtlDirPath + File.separator + modelName);
                } else if (!groupId.equals(Long.parseLong(groupRootId))) {
                    file = ResourceUtils.getFile("../" + modelFtlDirPath + File.separator + singleModelName);
                } else {
                    file = ResourceUtils.getFile("../" + modelFtlDirPath + File.separator + modelName);
                }
                logger.debug("getCatalogDoc : file\u8def\u5f84\uff1a" + file.getAbsolutePath());
            }

            // A missing template file skips generation and falls through to the failure message at
            // the end.
            if (null != file && file.exists()) {
                // 1. load the template
                doc = new XWPFDocument(POIXMLDocument.openPackage(file.getPath()));
                // 2. find the largest bookmark id, then the entrance bookmark
                BigInteger markId = getMarkID(doc);

                List<XWPFParagraph> list = doc.getParagraphs();
                // Only the first paragraph holding the entrance bookmark is used. The labelled
                // break leaves both loops once the entries have been added.
                paragraphLoop:
                for (XWPFParagraph xwpfParagraph : list) {
                    List<CTBookmark> bookmarkList = xwpfParagraph.getCTP().getBookmarkStartList();
                    if (bookmarkList == null || bookmarkList.size() <= 0) {
                        continue;
                    }
                    for (CTBookmark ctBookmark : bookmarkList) {
                        String bookmarkName = ctBookmark.getName();
                        if (bookmarkName.equals(bookMarkEntrance)) {
                            // For a single group, a heading for the group itself is added with
                            // style "2", and its contents start at level 2. Its child groups then
                            // use style "3", and so do its own APIs when it has no children.
                            if (groupId != null) {
                                int markStart = markId.intValue();
                                ApiGroupInfo apiGroupInfo = apiGroupInfoService.findApiGroupById(groupId);
                                if (apiGroupInfo != null) {
                                    ApiStatus apiStatus = apiGroupInfo.getStatus();
                                    String groupName = apiGroupInfo.getGroupName();
                                    if (apiStatus.equals(ApiStatus.ONLINE)) {
                                        markStart = markStart + 1;
                                        xwpfParagraph = newParagraph(xwpfParagraph);
                                        xwpfParagraph.setStyle(String.valueOf(2));
                                        CTBookmark groupMark = xwpfParagraph.getCTP().addNewBookmarkStart();
                                        groupMark.setName(groupName);
                                        groupMark.setId(BigInteger.valueOf(markStart));
                                        CTMarkupRange groupRange = xwpfParagraph.getCTP().addNewBookmarkEnd();
                                        groupRange.setId(BigInteger.valueOf(markStart));
                                        XWPFRun run1 = xwpfParagraph.createRun();
                                        run1.setText(groupName);
                                        run1.setFontFamily("\u5b8b\u4f53");
                                        run1.setBold(true);
                                        apiAndGroupList.add(groupName);
                                        // markId moves to the id just used, so the child entries
                                        // start after it.
                                        markId = BigInteger.valueOf(markStart);
                                        // Only the local parameter changes. Its value ends up in
                                        // groupDocName below.
                                        docName = groupName;
                                    }
                                }
                                // getGroup runs even when no heading was added because the group
                                // is offline.
                                getGroup(apiGroupInfoService, xwpfParagraph, groupId, 2, markId, apiAndGroupList);
                            } else {
                                docName = fileName;
                                // The full catalog starts at level 1, so top-level groups get
                                // style "2".
                                getGroup(apiGroupInfoService, xwpfParagraph, Long.parseLong(groupRootId), 1, markId, apiAndGroupList);
                            }
                            groupDocName = docName;
                            break paragraphLoop;
                        }
                    }
                }
                // The catalog goes to templatePath, replacing any earlier file. getDocxByBookName
                // reads it from there.
                File outFile = new File(templatePath);
                if (!outFile.getParentFile().exists()) {
                    boolean isSuccess = outFile.getParentFile().mkdirs();
                    if (!isSuccess) {
                        logger.debug("DocxUtil:1403\u884c\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01");
                    }
                }
                if (outFile.exists()) {
                    boolean isSuccess = outFile.delete();
                    if (!isSuccess) {
                        logger.debug("DocxUtil:1409\u884c\u5220\u9664\u6587\u4ef6\u5931\u8d25\uff01");
                    }
                }
                fos = new FileOutputStream(outFile);
                doc.write(fos);

                // This message is returned only after the catalog has been written.
                return "\u751f\u6210API\u76ee\u5f55\u6587\u6863\u6210\u529f!";
            }
        } catch (FileNotFoundException e) {
            logger.debug(e.getMessage());
            return "\u76ee\u5f55\u751f\u6210\u5931\u8d25\uff01";
        } catch (IOException e) {
            logger.debug(e.getMessage());
            return "\u76ee\u5f55\u751f\u6210\u5931\u8d25\uff01";
        } catch (RuntimeException e) {
            logger.debug(e.getMessage());
            return "\u76ee\u5f55\u751f\u6210\u5931\u8d25\uff01";
        } catch (Exception e) {
            logger.debug(e.getMessage());
            return "\u76ee\u5f55\u751f\u6210\u5931\u8d25\uff01";
        } finally {
            IOUtils.closeQuietly(fos);
            if (doc != null) {
                // revert closes the package without saving, so the template file opened from disk
                // keeps none of the edits.
                doc.getPackage().revert();
            }
        }
        // Reached when no template file exists. It returns the same text as the catch blocks
        // above.
        return "\u76ee\u5f55\u751f\u6210\u5931\u8d25\uff01";
    }

    // Generates the docx for a single API
    public static String getApiDocxById(ApiInfoService apiInfoService, Map<String, Object> map,
                                        @RequestParam Long id, List<String> apiAndGroupList, String docName) {
        try {
            boolean flag = false;
            // getData loads the API by id into the shared map. The static mark chooses word or md
            // markup.
            getData(map, apiInfoService.findApiInfoById(id), mark);
            logger.info("\u83b7\u53d6\u6570\u636e\u6210\u529f\uff01");
            // Both names carry the id. getDocxByBookName later reads it back from API_<id>.docx to
            // find the bookmark api<id>.
            String fileOnlyName = "API_" + id + ".xml";
            String docxName = "API_" + id + ".docx";
            logger.info("\u5f00\u59cb\u751f\u6210\u6587\u4ef6\uff01");
            logger.info("modelFtlPath:" + modelFtlPath);
            logger.info("apisXmlPath:" + apisXmlPath);
            // Renders document.xml into apisXmlPath. That folder is cleared first, so only this
            // API's file is present.
            File file = createXmlOrDoc(map, modelFtlPath, apisXmlPath, fileOnlyName);

            logger.info("getApiDocxById\u6587\u4ef6\u751f\u6210\u6210\u529f\uff01");
            // Links are resolved against apiAndGroupList, so the catalog must already be built for
            // any link to appear. The boolean result is not checked.
            replaceFileStr(apisXmlPath, fileOnlyName, apiAndGroupList);
            // Build the docx from the generated document.xml
            try {
                // If the resource resolves but the file does not exist, flag stays false and the
                // failure message is returned. Only an exception leads to the ../<modelFtlDirPath>
                // fallback.
                File testFile = ResourceUtils.getFile(apiModelPath);
                if (testFile.exists()){
                    flag = createDocx(file, apiModelPath, apisPath + docxName);
                }
            }catch (Exception e){
                flag = createDocx(file, "../" + modelFtlDirPath + File.separator + apiModelName, apisPath + docxName);
        }
            // false here covers a missing template, a null XML file from createXmlOrDoc and any
            // error while zipping.
            if (!flag) {
                return "\u83b7\u53d6\u5355\u4e2aAPI\u6587\u6863\u5931\u8d25";
            }
            return "\u83b7\u53d6\u5355\u4e2aAPI\u6587\u6863\u6210\u529f";

        }  catch (RuntimeException e) {
            logger.debug("\u83b7\u53d6ID\u4e3a" + id + "\u7684API\u6587\u6863\u5931\u8d25", e);
            return "\u83b7\u53d6ID\u4e3a" + id + "\u7684API\u6587\u6863\u5931\u8d25";
        } catch (Exception e) {
            logger.debug("\u83b7\u53d6ID\u4e3a" + id + "\u7684API\u6587\u6863\u5931\u8d25", e);
            return "\u83b7\u53d6ID\u4e3a" + id + "\u7684API\u6587\u6863\u5931\u8d25";
        }
    }

    // Generates the docs of all APIs
    public static String getApiDocs(ApiInfoService apiInfoService, Map<String, Object> map,
                                    List<String> apiAndGroupList, String docName) {
        // findAll returns the APIs of every group. getApiDocByList keeps the online ones whatever
        // their group's status.
        List<ApiInfo> apiInfoList = apiInfoService.findAll();
        String msg = getApiDocByList(apiInfoList, apiInfoService, map, apiAndGroupList, docName);
        return msg;
    }

    // Recursively generates the docs of the APIs under a group
    public static void getApiGroup(ApiGroupInfoService apiGroupInfoService, ApiInfoService apiInfoService, Map<String, Object> map,
                                   List<String> apiAndGroupList, Long groupId, String docName) {
        // Walks the tree the way getByGroup does, with the same ordering and online checks, so
        // documents are produced in catalog order.
        List<ApiGroupInfo> apiGroupInfoList = apiGroupInfoService.findApiGroupInfoByParentId(groupId);
        if (apiGroupInfoList != null && apiGroupInfoList.size() > 0) {
            // Sort by weight ascending, then by name
            apiGroupInfoList.sort((a1, a2) -> {
                if (a1.getWeight() - a2.getWeight() != 0) {
                    return a1.getWeight() - a2.getWeight();
                } else {
                    return a1.getGroupName().compareTo(a2.getGroupName());
                }
            });
            for (ApiGroupInfo apiGroupInfo : apiGroupInfoList) {
                long apiGroupId = apiGroupInfo.getGroupId();
                ApiStatus groupStatus = apiGroupInfo.getStatus();
                String groupName = apiGroupInfo.getGroupName();
                List<ApiInfo> apiInfoList = Lists.newArrayList((apiGroupInfo.getApiInfos()));
                if (groupStatus.equals(ApiStatus.ONLINE)) {
                    if (apiInfoList != null) {
                        // Sort by weight ascending, then by name
                        apiInfoList.sort((a1, a2) -> {
                            if (a1.getWeight() - a2.getWeight() != 0) {
                                return a1.getWeight() - a2.getWeight();
                            } else {
                                return a1.getApiName().compareTo(a2.getApiName());
                            }
                        });
                        for (ApiInfo apiInfo : apiInfoList) {
                            String apiInfoName = apiInfo.getApiName();
                            ApiStatus apiStatus = apiInfo.getStatus();
                            long apiId = apiInfo.getApiId();
                            if (apiStatus.equals(ApiStatus.ONLINE)) {
                                getApiDocxById(apiInfoService, map, apiId, apiAndGroupList, docName);
                            }
                        }
                    }
                }
                // Recursion happens whether or not this group is online, as in getByGroup.
                getApiGroup(apiGroupInfoService, apiInfoService, map, apiAndGroupList, apiGroupId, docName);
            }

        }
    }

    // Generates the docs of all APIs in a group
    public static String getApiGroupDocs(ApiGroupInfoService apiGroupInfoService, ApiInfoService apiInfoService, Map<String, Object> map,
                                         List<String> apiAndGroupList, Long groupId, String docName) {
        // The group's direct APIs are fetched before the child walk but generated after it.
        List<ApiInfo> apiInfoList = apiInfoService.findApiInfoByGroupId(groupId);
        // With no direct APIs, only the child groups produce documents. getApiDocByList then gets
        // an empty list and just returns its message.
        // walk the child groups
        getApiGroup(apiGroupInfoService, apiInfoService, map, apiAndGroupList, groupId, docName);
        String msg = getApiDocByList(apiInfoList, apiInfoService, map, apiAndGroupList, docName);
        return msg;
    }

    // Generates the docs of the online APIs in the list
    public static String getApiDocByList(List<ApiInfo> apiInfoList, ApiInfoService apiInfoService,
                                         Map<String, Object> map, List<String> apiAndGroupList, String docName) {
        // A null or empty list skips generation but still returns the completion message.
        if (apiInfoList != null && apiInfoList.size() > 0) {
            for (ApiInfo apiInfo : apiInfoList) {
                long apiId = apiInfo.getApiId();
                ApiStatus apiStatus = apiInfo.getStatus();
                if (apiStatus.equals(ApiStatus.ONLINE)) {
                    try {
                        // getApiDocxById catches its own exceptions and returns a message instead.
                        // That message is discarded here, so one failing API does not stop the
                        // loop.
                        getApiDocxById(apiInfoService, map, apiId, apiAndGroupList, docName);
                    } catch (Exception e) {
                        return "API_ID\u4e3a" + apiId + "\u7684API\u6587\u6863\u751f\u6210\u5931\u8d25\uff01";
                    }
                }
            }
        }
        return "\u5206\u7ec4\u4e0b\u6240\u6709\u5355\u4e2aAPI\u63a5\u53e3\u8be6\u7ec6\u6587\u6863\u5df2\u751f\u6210!";
    }

    // Creates an ftl file for every online API
    public static String getDocFtl(ApiInfoService apiInfoService, Map<String, Object> map) {
        // Every online API's data goes into the same map and is rendered with doc.ftl into
        // API_<id>.ftl under apisFtlPath.
        List<ApiInfo> apiInfoList = apiInfoService.findAll();
        if (apiInfoList != null && apiInfoList.size() > 0) {
            for (ApiInfo apiInfo : apiInfoList) {
                long apiId = apiInfo.getApiId();
                ApiStatus apiStatus = apiInfo.getStatus();
                if (apiStatus.equals(ApiStatus.ONLINE)) {
                    map = getData(map, apiInfo, mark);
                    try {
                        createXmlOrDoc(map, "doc.ftl", apisFtlPath, "API_" + apiId + ".ftl");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "\u521b\u5efaftl\u5931\u8d25\uff01";
                    }
                }
            }
        }
        return "\u751f\u6210\u6240\u6709ftl\u6210\u529f\uff01";
    }

    // Merges the catalog and all API docs into one document
    public static String getAllApiDoc(ApiGroupInfoService apiGroupInfoService, ApiInfoService apiInfoService,
                                      Map<String, Object> map, List<String> apiAndGroupList, Long groupId, String docName) {
        try {
            // Order matters. The catalog fills apiAndGroupList and writes templatePath; the API
            // documents use that list for links and land in apisPath; only then can
            // getDocxByBookName merge the two.
            getCatalogDoc(apiGroupInfoService, apiAndGroupList, groupId, docName);
            getApiDocs(apiInfoService, map, apiAndGroupList, docName);

            // The merged package is read from the stream and saved again at filePath + fileName +
            // fileType, the path that the "total" download reads.
            InputStream inputStream = getDocxByBookName(templatePath, apisPath, fileXmlPath);
            try {
                WordprocessingMLPackage wordprocessingMLPackage = WordprocessingMLPackage.load(inputStream);
                File docFile = new File(filePath + fileName + fileType);
                wordprocessingMLPackage.save(docFile, 1);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }

            return "API\u6587\u6863\u751f\u6210\u6210\u529f\uff01";
        } catch (RuntimeException e) {
            logger.debug("API\u6587\u6863\u751f\u6210\u5931\u8d25", e);
            return "API\u6587\u6863\u751f\u6210\u5931\u8d25";
        } catch (Exception e) {
            logger.debug("API\u6587\u6863\u751f\u6210\u5931\u8d25", e);
            return "API\u6587\u6863\u751f\u6210\u5931\u8d25\uff01\uff01\uff01";

        }
    }

    // Merges the catalog and the API docs of a group into one document
    public static String getApiGroupDoc(ApiGroupInfoService apiGroupInfoService, ApiInfoService apiInfoService, Map<String, Object> map,
                                        List<String> apiAndGroupList, Long groupId, String docName) {
        try {
            // Same sequence as getAllApiDoc, limited to one group: the catalog starts at groupId
            // and only that subtree's documents are generated.
            getCatalogDoc(apiGroupInfoService, apiAndGroupList, groupId, docName);
            getApiGroupDocs(apiGroupInfoService, apiInfoService, map, apiAndGroupList, groupId, docName);

            // Every docx in apisPath is merged, so the folder must hold only this run's files.
            // downLoadApiDoc empties it after each download.
            InputStream inputStream = getDocxByBookName(templatePath, apisPath, fileXmlPath);
            try {
                WordprocessingMLPackage wordprocessingMLPackage = WordprocessingMLPackage.load(inputStream);
                File docFile = new File(filePath + fileName + fileType);
                wordprocessingMLPackage.save(docFile, 1);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }

            return "API\u6587\u6863\u751f\u6210\u6210\u529f\uff01";
        } catch (RuntimeException e) {
            logger.debug("API\u6587\u6863\u751f\u6210\u5931\u8d25", e);
            return "API\u6587\u6863\u751f\u6210\u5931\u8d25";
        } catch (Exception e) {
            logger.debug("API\u6587\u6863\u751f\u6210\u5931\u8d25", e);
            return "API\u6587\u6863\u751f\u6210\u5931\u8d25";
        }
    }

    /**
     * Returns the name set by the most recent getData call from any caller, since the field is
     * static.
     */
    public static String getDocName() {
        return docName;
    }

    /**
     * Returns the heading name chosen by the most recent getCatalogDoc run.
     */
    public static String getGroupDocName() {
        return groupDocName;
    }

    public static String downLoadApiDoc(HttpServletRequest request, HttpServletResponse response, String docName, String docType,
                                        Long id) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        File file = null;
        String msg = null;
        String filename = null;
        // A null docName falls back to fileName as the download name.
        if (docName == null) {
            docName = fileName;
        }
        // "total" serves the merged document and "single" serves API_<id> from apisPath. Any other
        // type writes nothing but still returns the success message.
        if (docType != null && "total".equals(docType)) {
            file = new File(filePath + fileName + fileType);
        } else if (docType != null && "single".equals(docType)) {
            file = new File(apisPath + File.separator + "API_" + id + fileType);
        }
        try {
            if (file != null) {
                request.setCharacterEncoding("UTF-8");
                filename = fileName;
                filename = URLEncoder.encode(filename, "UTF-8");
                // URL encoding turns spaces into '+'
                filename = filename.replaceAll("\\+", "%20");
                filename = filename.replaceAll("%28", "(");
                filename = filename.replaceAll("%29", ")");

                response.setContentType("application/x-msdownload;");
                response.setHeader("Content-disposition",
                        "attachment; filename=" + URLEncoder.encode(docName, "UTF-8") + fileType);

                // Content-Length is taken from the file size before streaming starts.
                response.setHeader("Content-Length", String.valueOf(file.length()));
                bis = new BufferedInputStream(new FileInputStream(file));
                bos = new BufferedOutputStream(response.getOutputStream());
                byte[] buff = new byte[2048];
                int bytesRead;
                while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
                    bos.write(buff, 0, bytesRead);
                }
                System.out.println("success");
                bos.flush();
            }
        } catch(RuntimeException e){
            logger.debug("\u5bfc\u51fa\u6587\u4ef6\u5931\u8d25", e);
            msg = "\u5bfc\u51fa\u6587\u4ef6\u5931\u8d25";
        }catch(Exception e){
            msg = "\u5bfc\u51fa\u6587\u4ef6\u5931\u8d25\uff01\uff01\uff01";
        }finally{
            // This finally block runs after success and failure alike. It deletes the served file,
            // the catalog and every temporary folder, so each generation can be downloaded only
            // once.
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(bos);
            if (null != file && file.exists()) {
                boolean isSuccess = file.delete();
                if (!isSuccess) {
                    logger.debug("Docxutil\uff1a1679\u884c\u5220\u9664\u6587\u4ef6\u5931\u8d25\uff01");
                }
            }
            // delete the catalog document
            File catalogFile = new File(templatePath);
            if (catalogFile.exists()) {
                boolean isSuccess = catalogFile.delete();
                if (!isSuccess) {
                    logger.debug("Docxutil\uff1a1687\u884c\u5220\u9664\u6587\u4ef6\u5931\u8d25\uff01");
                }
            }
            deleteTempDocs();
            // Only a caught exception sets msg. Every other path, including no file selected,
            // returns the success message.
            if (msg == null) {
                msg = "\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f\uff01";
            }
        }
        return msg;
    }

    /**
     * Deletes all temporary documents.
     */
    public static boolean deleteTempDocs() {
        // Clears the four generated folders. deleteDir signals a missing folder by returning false
        // rather than throwing, and those results are ignored, so this returns true unless
        // something throws.
        boolean flag = false;
        try {
            deleteDir(apisXmlPath);
            deleteDir(apisPath);
            deleteDir(fileXmlPath);
            deleteDir(filePath);
            flag = true;
        } catch (Exception e) {
            logger.debug("DocxUtil.deleteDocs()\u5931\u8d25\uff01");
        }
        return flag;
    }
}
