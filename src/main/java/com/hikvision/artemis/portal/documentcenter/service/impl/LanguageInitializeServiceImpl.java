/*
 * Imports a language resource pack, a folder holding one subfolder per language plus a META-INF
 * subfolder, and applies the default language's strings to stored documents. An import starts from
 * a Spring event carrying a pack path, or from install, which finds a root folder on disk or on
 * the classpath. The pack is first copied to a timestamped temp folder and parsed from that copy.
 * META-INF/packageinfo.xml names the default locale, which picks one language subfolder's
 * properties. Two keys from those properties then retitle tagged documents and set roots in
 * DocumentProperties, after which the copy moves to a timestamped completed folder.
 */
package com.hikvision.artemis.portal.documentcenter.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.bic.notify.Resource;
import com.hikvision.artemis.bic.notify.event.LanguageResourcePackEvent;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.documentcenter.service.LanguageInitializeService;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.artemis.portal.documentmgmt.utils.CollectionUtils;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.PathResource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * 多语言初始化
 */
@Service
public class LanguageInitializeServiceImpl implements LanguageInitializeService {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(LanguageInitializeServiceImpl.class);

    private static final String LANGUAGE_FOLDER = "language";

    /**
     * Relative path, so it resolves against the process working directory: three parent levels up,
     * then a folder named language.
     */
    private static final String PATH = ".." + File.separator + ".." + File.separator + ".." + File.separator + LANGUAGE_FOLDER;

    /**
     * Staging area one level up from the working directory; each import copies the pack into its
     * own timestamped subfolder here.
     */
    private static final String TEMP_FOLDER = ".." + File.separator + "temp" + File.separator + LANGUAGE_FOLDER;

    /**
     * Pattern for those subfolder names; the time part uses dots rather than colons, so the folder
     * name contains no colon.
     */
    private static final String DATE_FOLDER = "yyyy-MM-dd HH.mm.ss";

    /**
     * Imported packs are copied here under a fresh timestamp once the import step returns without
     * throwing.
     */
    private static final String COMPLETED_FOLDER = ".." + File.separator + "completed" + File.separator + LANGUAGE_FOLDER;

    private static final String PACKAGE_FILE_NAME = "packageinfo.xml";

    /**
     * packageinfo.xml is read as a root element with a params child, whose child element with id
     * "languages" holds a comma-separated list in its value attribute.
     */
    private static final String PARAMS_TAG = "params";

    private static final String DEFAULT_ATTR_ID_KEY = "id";

    private static final String DEFAULT_ATTR_ID_VLAUE = "languages";

    private static final String DEFAULT_ATTR_VALUE_KEY = "value";

    @Autowired
    private DocumentRepo documentRepo;

    @Autowired
    private DocumentProperties documentProperties;

    /**
     * Spring calls this when a LanguageResourcePackEvent is published; an event with no resource
     * is ignored without logging.
     */
    @EventListener
    public void onEvent(LanguageResourcePackEvent event) {

        LOGGER.info("Start to read language resource pack.");

        Resource resource = event.getResource();

        if (null == resource) {
            return;
        }

        LOGGER.info("Language resource path {}.", resource.getPath());

        File file = new File(resource.getPath());

        importLanguagePack(file);

    }

    /**
     * Imports from the default root; a null or missing root makes importLanguagePack return at
     * once.
     */
    @Override
    public void install() {
        importLanguagePack(getRoot());
    }

    /**
     * Uses the on-disk PATH when it exists, else the classpath folder language; getFile throws
     * when that resource cannot be resolved as a plain file (for example inside a jar), and null
     * is returned.
     */
    private File getRoot(){
        File file = new File(PATH);
        if (!file.exists()){
            ClassPathResource path = null;
            try {
                path = new ClassPathResource(LANGUAGE_FOLDER);
                if (path.exists()){
                    file = path.getFile();
                }
            } catch (IOException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_IO_ERROR.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_IO_ERROR.getExplain()
                        + "File :"
                        + path.getPath(), e);
                return null;
            }
        }
        // A missing folder is only logged here; the File is still returned and the caller's exists
        // check ends the import.
        if (!file.exists()){
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getExplain()
                    + "PATH:{}", PATH);
        }
        return file;
    }

    /**
     * Only an existing directory is imported; null, missing paths and plain files return silently.
     */
    private void importLanguagePack(File file){
        if (null == file || !file.exists() || file.isFile()) {
            return;
        }

        LOGGER.info("Start install language resource pack.path:{}", file.getPath());

        if (null != file.listFiles() && Objects.requireNonNull(file.listFiles()).length == 0) {
            return;
        }

        // Parsing reads from this copy, not from the source folder.
        File dstFolder = new File(TEMP_FOLDER + File.separator + new SimpleDateFormat(DATE_FOLDER).format(new Date()));

        LOGGER.info("Copy language reource pack.source path:{},destination path:{}", file.getPath(), dstFolder.getPath());

        try {
            FileUtils.copyDirectory(file, dstFolder);
        } catch (IOException e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_COPY_IO_ERROR.getCode(),
                                    ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_COPY_IO_ERROR.getExplain()
                                    + "src : "
                                    + file.getAbsolutePath()
                                    + " .dst : "
                                    + dstFolder.getAbsolutePath(), e);
            return;
        }

        try {
            LOGGER.info("Start importing language resource pack.");

            // importLanguageResource logs and returns on its own problems instead of throwing, so
            // a pack with a missing locale or properties file is still moved to completed.
            importLanguageResource(dstFolder);

            // A new timestamp is taken here, so the completed folder name can differ from the temp
            // name if the clock has moved on.
            FileUtils.copyDirectory(dstFolder,
                                    new File(COMPLETED_FOLDER
                                    + File.separator
                                    + new SimpleDateFormat(DATE_FOLDER).format(new Date())));

            // Runs only after both earlier steps succeed; any exception skips it and the temp copy
            // stays on disk.
            FileUtils.deleteDirectory(dstFolder);
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_IMPORT_ERROR.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_IMPORT_ERROR.getExplain(), e);
        }
    }

    /**
     * Example: subfolders META-INF, en_US and zh_CN, with a languages value "zh_CN,en_US", load
     * both property sets but apply only zh_CN.
     */
    private void importLanguageResource(File rootDir) {
        if (rootDir == null || rootDir.isFile()) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_FOLDER_NULL.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_FOLDER_NULL.getExplain());
            return;
        }

        // Only direct subdirectories are examined; loose files at the pack root are ignored.
        File[] files = rootDir.listFiles(file -> file.isDirectory());

        if (files == null || files.length == 0) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_FOLDER_EMPTY.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_FOLDER_EMPTY.getExplain());
            return;
        }

        String localeStr = null;

        Map<String, Properties> map = new HashMap<>();

        LOGGER.info("Parse files in language resouce pack started.");

        for (File dir : files) {

            String dirName = dir.getName();
            // 解析版本信息文件
            if (dirName.equalsIgnoreCase("META-INF")) {
                File[] packageInfoList = dir.listFiles(file -> {
                    if (file.isDirectory()) {
                        return false;
                    } else {
                        return file.getName().equalsIgnoreCase(PACKAGE_FILE_NAME);
                    }
                });

                // Without packageinfo.xml the whole import stops, even if language folders were
                // already parsed.
                if (!hasFiles(packageInfoList)) {
                    LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_PACKAGEINFOXML_NOT_EXIST.getCode(),
                            ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_PACKAGEINFOXML_NOT_EXIST.getExplain());
                    return;
                }

                File packageInfo = packageInfoList[0];

                try {
                    localeStr = getDefaultLocale(packageInfo);
                } catch (DocumentException e) {
                    LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.LANGUAGE_RESOURCE_PARSE_PACKAGEINFOXML_ERROR.getCode(),
                            ErrorCode.ARTEMIS_SERVICE.LANGUAGE_RESOURCE_PARSE_PACKAGEINFOXML_ERROR.getExplain(), e);
                    return;
                }
                // Skips the map insert so META-INF never becomes a language entry.
                continue;
            }

            // An empty Properties is still stored when no .properties file exists or loading
            // fails, so the later lookup finds it empty and logs PROPERTIES_NOT_EXIST.
            Properties prop = new Properties();
            File[] fileList = dir.listFiles(file -> {
                if (file.isDirectory()) {
                    return false;
                }

                return file.getName().endsWith(".properties");
            });

            if (hasFiles(fileList)) {

                // Only one .properties file per language folder is read; File.listFiles gives no
                // ordering guarantee, so with several files the choice is unspecified.
                File properties = fileList[0];

                org.springframework.core.io.Resource resource = new PathResource(properties.getPath());

                try {
                    if (null != resource) {
                        // Read as UTF-8 rather than the ISO-8859-1 that
                        // Properties.load(InputStream) assumes, so non-Latin text survives.
                        PropertiesLoaderUtils.fillProperties(prop, new EncodedResource(resource, "UTF-8"));
                    }
                } catch (IOException e) {
                    LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.LANGUAGE_RESOURCE_PROPERTIES_LOAD_ERROR.getCode(),
                            ErrorCode.ARTEMIS_SERVICE.LANGUAGE_RESOURCE_PROPERTIES_LOAD_ERROR.getExplain() + " FilePath: " + properties.getPath(), e);
                }
            }

            // Keys are exact folder names, so the lookup below is case-sensitive, unlike the
            // META-INF match: locale "en_US" does not find a folder "EN_US".
            map.put(dirName, prop);

        }

        LOGGER.info("Parse files in language resouce pack finished."
                + "localeStr:{}", localeStr);

        // Blank when META-INF is absent, has no params element, or lists no languages.
        if (StringUtils.isBlank(localeStr)) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_SUPPORTED_LANGUAGE_NOT_FOUND.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_SUPPORTED_LANGUAGE_NOT_FOUND.getExplain());
            return;
        }

        Properties properties = map.get(localeStr);

        if (null != properties && !properties.isEmpty()) {
            processLanguage(properties);
        }else{
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_PROPERTIES_NOT_EXIST.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.LANGUAGE_RESOURCE_PROPERTIES_NOT_EXIST.getExplain());
        }

    }

    /**
     * 获取到默认语言
     */
    private String getDefaultLocale(File packageInfo) throws DocumentException {
        // External general and parameter entities and external DTD loading are turned off before
        // reading, so parsing does not fetch outside content.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // Wraps the feature error so callers handle a single exception type.
            throw new DocumentException(e.getMessage(), e);
        }
        Document document = reader.read(packageInfo);

        Element rootElement = document.getRootElement();
        // Only a params element directly under the root is searched.
        Element params = rootElement.element(PARAMS_TAG);

        String localeStr = null;

        if (null != params) {
            Iterator<Element> iterator = params.elementIterator();
            while (iterator.hasNext()) {
                Element next = iterator.next();
                String id = next.attributeValue(DEFAULT_ATTR_ID_KEY);
                // The first element whose id matches, ignoring case, decides the result; the loop
                // breaks even when its value is blank, leaving null.
                if (DEFAULT_ATTR_ID_VLAUE.equalsIgnoreCase(id)) {
                    String locales = next.attributeValue(DEFAULT_ATTR_VALUE_KEY);
                    if (StringUtils.isNotBlank(locales)) {
                        // StringUtils.split drops empty tokens and does not trim, so ",en_US"
                        // yields "en_US" while " en_US" keeps its leading space.
                        localeStr = StringUtils.split(locales, ",")[0];
                    }
                    break;
                }
            }
        }

        return localeStr;

    }

    /**
     * 处理多语言
     */
    private void processLanguage(Properties properties) {
        // The full property set is logged as JSON before anything is applied.
        LOGGER.info("Process properties to be imported."
                +"properties:{}", JSONObject.toJSONString(properties));

        // A blank or absent value skips both the document update and the root change.
        String apiGatewayValue = properties.getProperty("artemis.api.gateway");
        if (StringUtils.isNotBlank(apiGatewayValue)) {
            List<com.hikvision.artemis.portal.documentmgmt.model.Document> documentList = documentRepo.findByTag("artemis.api.gateway");
            if (CollectionUtils.isNotEmpty(documentList)) {
                // Every document tagged with the key gets the trimmed value as its title and is
                // saved one at a time.
                documentList.forEach(e -> {
                    e.setTitle(apiGatewayValue.trim());
                    documentRepo.save(e);
                });
            } else {
                LOGGER.info("There is no api gateway tag to be updated");
            }
            // The root receives the value as read, without the trim applied to the titles.
            documentProperties.setRoot(apiGatewayValue);
        }
        // Same handling as the gateway key, except that the root is set on the api sub-properties.
        String apiListValue = properties.getProperty("artemis.api.list");
        if (StringUtils.isNotBlank(apiListValue)) {
            List<com.hikvision.artemis.portal.documentmgmt.model.Document> documentList = documentRepo.findByTag("artemis.api.list");
            if (CollectionUtils.isNotEmpty(documentList)) {
                documentList.forEach(e -> {
                    e.setTitle(apiListValue.trim());
                    documentRepo.save(e);
                });
            } else {
                LOGGER.info("There is no api list tag to be updated");
            }
            documentProperties.getApi().setRoot(apiListValue);
        }
    }

    /**
     * Treats null, which listFiles returns on an I/O error or a non-directory, the same as an
     * empty listing.
     */
    private boolean hasFiles(File[] files) {
        return files != null && files.length != 0;
    }

}
