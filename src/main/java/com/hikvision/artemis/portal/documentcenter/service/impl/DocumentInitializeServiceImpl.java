/*
 * Imports a folder tree of markdown documentation into the document repository. It runs at startup
 * through initialize, reading ../document or a classpath "document" folder, or when a
 * DocumentResourcePackEvent names a resource path. importDocument checks the folder and, while the
 * file service is unavailable, schedules a retry 5 seconds later on a timestamped folder under
 * ../temp/document. Otherwise it walks the tree with process, which recurses through folders,
 * creates or updates one Document per folder, and hands each .md file to processMdFile.
 * processMdFile uploads the images the markdown references, rewrites those references, and stores
 * the content through DocumentContentService. After a walk, the source folder is passed to
 * FolderCopyUtil together with a timestamped folder under ../completed/document.
 */
package com.hikvision.artemis.portal.documentcenter.service.impl;

import com.hikvision.artemis.bic.notify.event.DocumentResourcePackEvent;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.FolderCopyUtil;
import com.hikvision.artemis.portal.documentcenter.service.DocumentContentService;
import com.hikvision.artemis.portal.documentcenter.service.DocumentInitializeService;
import com.hikvision.artemis.portal.documentmgmt.exception.PortalRuntimeException;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.artemis.portal.util.FileUtil;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

@Service
public class DocumentInitializeServiceImpl implements DocumentInitializeService {

    @Resource
    private DocumentContentService contentService;

    @Resource
    private DocumentRepo documentRepo;

    @Resource
    private FileService fileService;

    /**
     * Created on the first import that finds the file service unavailable; every later retry is
     * scheduled on its single thread.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private static final String DOCUMENT_FOLDER = "document";

    /**
     * Relative to the process working directory, e.g. "../document" with forward slashes.
     */
    private static final String PATH = ".." + File.separator + DOCUMENT_FOLDER;

    private static final String BUCKET = "artemis.file.bucket";

    private static final String IMAGE_FOLDER = "images";


    /**
     * Matches an image reference such as "images/a.png" or "images\a.png": the folder name, either
     * slash, then the shortest run of characters up to a lowercase jpg, png, jpeg, gif, bmp or
     * tiff extension.
     */
    private static final String REGEX = IMAGE_FOLDER + "(/|\\\\).+?\\.(jpg|png|jpeg|gif|bmp|tiff)";

    /**
     * Timestamped subfolders of this path are handed to FolderCopyUtil with the source folder once
     * an online import finishes.
     */
    private static final String COMPLETED_FOLDER = ".." + File.separator + "completed" + File.separator
            + DOCUMENT_FOLDER;

    /**
     * Timestamped subfolders of this path are used while the file service is unavailable;
     * importDocument recognises a retry by finding this relative string inside the folder's
     * absolute path.
     */
    private static final String TEMP_FOLDER = ".." + File.separator + "temp" + File.separator + DOCUMENT_FOLDER;

    /**
     * Dots replace colons, so the folder name has no colon; DATE_FOLDER_REX recognises such names
     * so that process does not turn them into documents.
     */
    private static final String DATE_FOLDER = "yyyy-MM-dd HH.mm.ss";

    private static final String DATE_FOLDER_REX = "\\d{4}-\\d{1,2}-\\d{1,2}\\s\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}";

    /**
     * A tree path with two comma-separated parts, such as "0,5", belongs to a document whose
     * parent is a top-level document.
     */
    private static final int TREE_PATH_LENGTH = 2;

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(DocumentInitializeServiceImpl.class);

    @Autowired
    private DocumentProperties documentProperties;

    /**
     * Runs when a resource pack event is published; an event without a resource is ignored,
     * otherwise its path is imported like the startup folder.
     */
    @EventListener
    public void onEvent(DocumentResourcePackEvent documentResourcePackEvent) {
        LOGGER.info("start to read document resource.");
        com.hikvision.artemis.bic.notify.Resource resource = documentResourcePackEvent.getResource();
        if (resource == null) {
            return;
        }
        LOGGER.info("document resource path {}.", resource.getPath());
        importDocument(new File(resource.getPath()));
    }

    @Override
    public void initialize() {
        LOGGER.info("start initializing document.");
        // getRoot may return null or a folder that does not exist, and importDocument ignores
        // both.
        importDocument(getRoot());
    }

    /**
     * 导入文档目录；文件服务不可用时先拷贝至临时目录，5秒后重试
     */
    private void importDocument(File root) {
        // Only an existing directory is imported; null, a missing path or a regular file returns
        // without doing anything.
        if (root != null && root.exists() && !root.isFile()) {
            // An empty directory, or one whose listing fails so that listFiles returns null, is
            // skipped as well.
            if ((null != root.listFiles() && Objects.requireNonNull(root.listFiles()).length == 0) ||
                    null == root.listFiles()) {
                return;
            }
            // While the service is down, the folder is handed to FolderCopyUtil with a new
            // timestamped temp folder, unless it already lies under the temp folder. The import is
            // then retried on that folder after 5 seconds, and each retry that still finds the
            // service down schedules another one.
            if (!fileService.serviceAvailable()) {
                if (scheduledExecutorService == null) {
                    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                }
                LOGGER.info("Minio service is not available.Import documents online again in 5 seconds.");
                File finalRoot = root;
                // A retry already works on a temp folder, so this check stops every attempt from
                // making another timestamped folder and transfer.
                if (!finalRoot.getAbsolutePath().contains(TEMP_FOLDER)) {
                    finalRoot =
                            new File(TEMP_FOLDER + File.separator + new SimpleDateFormat(DATE_FOLDER).format(new Date()));
                    FolderCopyUtil.transferFiles(root, finalRoot, TEMP_FOLDER);
                }
                // finalRoot is reassigned above, so the lambda needs this separate effectively
                // final copy of the reference.
                File finalRoot1 = finalRoot;
                scheduledExecutorService
                        .schedule(() -> importDocument(finalRoot1), 5000, TimeUnit.MILLISECONDS);
                return;
            }
            try {
                LOGGER.info("Start importing documents online.");
                // The walk starts at parent id 0, the top level; any exception aborts the rest of
                // the walk and is only logged.
                process(root, 0);
            } catch (Exception e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.IMPORT_DOCUMENT_ERROR.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.IMPORT_DOCUMENT_ERROR.getExplain(), e);
            }
            // This also runs when process failed, so a partly imported folder is still handed to
            // transferFiles.
            transferFiles(root);
            return;
        }
    }


    private void process(File folder, int parentId) {
        if (folder == null || folder.isFile()) {
            return;
        }
        // Stays 0 for the "document" folder and for timestamped folders, so their contents attach
        // to the top level rather than to a document of their own.
        int currentId = 0;
        if (folder.getName().equalsIgnoreCase("META-INF")) {
            return;
        }

        LOGGER.info("Importing document. find Folder : [ {} ]", folder.getAbsolutePath());
        // Order weight comes from a leading digits-dash prefix: "02-API" yields "02-", then "02",
        // then 2. Without a prefix, or when the digits overflow an int, as in "99999999999-x", the
        // weight stays Integer.MAX_VALUE.
        int weight = Integer.MAX_VALUE;
        Matcher matcher = Pattern.compile("^\\d+-").matcher(folder.getName());
        if (matcher.find()) {
            try {
                weight = Integer.valueOf(matcher.group().replace("-", ""));
            } catch (NumberFormatException e) {
                LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.API_DOC_RESOUCES_PACK_ORDER_INVALID.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.API_DOC_RESOUCES_PACK_ORDER_INVALID.getExplain() + " The document name is " + folder.getName(), e);
            }

        }

        if (!folder.getName().equals(DOCUMENT_FOLDER) && !folder.getName().matches(DATE_FOLDER_REX)) {

            // Removes a leading digits-dash prefix, e.g. "02-API" becomes "API".
            String name = folder.getName().replaceFirst("^[0-9]+-", "");
            // Two placeholder names map to configured titles: "artemis.api.gateway" to the
            // documentation root and "artemis.api.list" to the API root.
            if ("artemis.api.gateway".equalsIgnoreCase(name.trim())) {
                name = documentProperties.getRoot();

            }
            if ("artemis.api.list".equalsIgnoreCase(name.trim())) {
                name = documentProperties.getApi().getRoot();
            }
            // Existing folder documents are matched by parent and title; when there are
            // duplicates, the first one returned is used.
            List<Document> documentList = documentRepo.findByParentIdAndTitle(parentId, name);
            Document document = documentList.isEmpty() ? null : documentList.get(0);
            if (document == null) {
                LOGGER.debug("create document[ title = {} ]", name);
                // Because editAble is parentId != 0, top-level folders are created non-editable
                // and nested folders editable.
                document = createDocument(name, parentId, parentId != 0, weight);
            } else if (parentId == 0) {
                document.setTitle(name);
                document.setTag("artemis.api.gateway");
                documentRepo.save(document);
            }
            // The API root gets the "artemis.api.list" tag only when it sits directly under a
            // top-level document, with a tree path like "0,5", and has no tag yet.
            if (name.equalsIgnoreCase(documentProperties.getApi().getRoot())) {
                if (null != document.getTreePath() &&
                        StringUtils.split(document.getTreePath(), ",").length == TREE_PATH_LENGTH &&
                        StringUtils.isBlank(document.getTag())) {
                    document.setTag("artemis.api.list");
                    documentRepo.save(document);
                }
            }
            // The weight is rewritten whenever the prefix changes, e.g. renaming "03-API" to
            // "01-API" updates weight 3 to 1.
            if (!document.getWeight().equals(weight)) {
                document.setWeight(weight);
                documentRepo.save(document);
            }
            currentId = (document.getId());
        }
        if (folder.listFiles() == null) {
            return;
        }
        // The images folder is kept out of the children and indexed once, so every .md file here
        // resolves image names against the same map.
        File[] children = folder.listFiles(f -> !f.getName().equals(IMAGE_FOLDER));
        File[] images = folder.listFiles(f -> f.isDirectory() && f.getName().equals(IMAGE_FOLDER));

        Map<String, File> imagesMap = getImages(images != null && images.length != 0 ? images[0] : null);

        // The lambda needs an effectively final value; children attach to this folder's document,
        // or to 0 when no document was made.
        int where = currentId;
        if (children == null) {
            return;
        }
        // Children go in plain string order, so "10-B" is processed before "2-A"; subfolders
        // recurse, files ending in ".md" are imported and other files are ignored.
        Arrays
                .stream(children)
                .sorted((f1, f2) -> f1.getName().compareTo(f2.getName()))
                .forEach(e -> {
                    if (e.isDirectory()) {
                        process(e, where);
                    } else if (e.isFile() && e.getName().endsWith(".md")) {
                        processMdFile(e, imagesMap, where);
                    }
                });
    }

    private void processMdFile(File mdFile, Map<String, File> imagesMap, int parentId) {
        if (mdFile == null || mdFile.isDirectory()) {
            return;
        }
        LOGGER.info("Importing document.find markdown file : [ {} ]", mdFile.getAbsolutePath());
        // Strips a leading digits-dash prefix and ".md", e.g. "01-Step-2-Setup.md" becomes
        // "Step-2-Setup".
        String title = mdFile.getName().replaceAll("(^[0-9]+-)|\\.md", "");

        int weight = Integer.MAX_VALUE;
        // Uses the same weight rule as folders: "03-Intro.md" gives 3, while no prefix or an
        // overflowing one gives Integer.MAX_VALUE.
        Matcher weightMatcher = Pattern.compile("^\\d+-").matcher(mdFile.getName());

        if (weightMatcher.find()) {
            try {
                weight = Integer.valueOf(weightMatcher.group().replace("-", ""));
            } catch (NumberFormatException e) {
                LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.API_DOC_RESOUCES_PACK_ORDER_INVALID.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.API_DOC_RESOUCES_PACK_ORDER_INVALID.getExplain() + " The document name is " + mdFile.getName(), e);
            }

        }
        // Matches by title and then by parent id, so the same title under different parents stays
        // a separate document.
        List<Document> documentList = documentRepo
                .findByTitle(title).stream().filter(d -> d.getParentId() == parentId).collect(Collectors.toList());
        Document doc = documentList.isEmpty() ? null : documentList.get(0);
        String md = null;
        InputStream inputStream = null;
        // A read failure is logged and the document is still stored, with empty content.
        try {
            inputStream = new FileInputStream(mdFile);
            md = IOUtils.toString(inputStream, "UTF-8");
        } catch (IOException e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getExplain(), e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        if (md == null) {
            md = "";
        }

        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(md);
        //图片上传minio，并替换md文件内容
        if (doc == null) {
            // A new document is created only after reading and is always editable; weight and
            // update time are refreshed on existing documents too.
            doc = createDocument(title, parentId, true, weight);
        }
        doc.setWeight(weight);
        doc.setUpdateTime(new Date());
        // Each reference is looked up by bare file name, e.g. "images/a.png" becomes "a.png"; a
        // name that is not in the images folder is logged and left as written.
        while (matcher.find()) {
            String tag = matcher.group();
            String imageName = tag.replaceAll(IMAGE_FOLDER + "(/|\\\\)", "");
            File image = imagesMap.get(imageName);

            if (image == null) {
                LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.IMAGE_NOT_FOUND.getCode(), ErrorCode.ARTEMIS_PORTAL.IMAGE_NOT_FOUND.getExplain() +
                        " imageName:{}, File Path:{}", imageName, mdFile.getAbsolutePath());
                continue;
            }
            InputStream imageStream = null;
            try {
                LOGGER.debug("upload image[{}] to minio server", image.getAbsolutePath());
                imageStream = new FileInputStream(image);
                String imageUrl = uploadImage(imageStream, imageName);
                // The matcher keeps scanning the original text, so reassigning md does not disturb
                // it; replace swaps every occurrence of this tag at once.
                md = md.replace(tag, imageUrl);
            } catch (FileNotFoundException e) {
                // After a failed read or upload, the update time is set to the epoch and the
                // reference stays unreplaced, and the loop moves on to the next image.
                doc.setUpdateTime(Date.from(Instant.EPOCH));
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.IMAGE_NOT_FOUND_CHECK_IMAGE_FILE_AND_RESTART_SERVCIE.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.IMAGE_NOT_FOUND_CHECK_IMAGE_FILE_AND_RESTART_SERVCIE.getExplain() + " image_AbsolutePath():{}", image.getAbsolutePath(), e);
            } catch (PortalRuntimeException pe) {
                doc.setUpdateTime(Date.from(Instant.EPOCH));
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.IMAGE_NOT_FOUND_CHECK_MINIO_SERVER_AND_RESTART_SERVCIE.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.IMAGE_NOT_FOUND_CHECK_MINIO_SERVER_AND_RESTART_SERVCIE.getExplain() + " image_AbsolutePath():{}", image.getAbsolutePath(), pe);
            } finally {
                IOUtils.closeQuietly(imageStream);
            }
        }
        try {
            // Any storage or conversion error is logged without stopping the import of the other
            // files.
            contentService.insertMdContentAndConvert2Html(doc, md);
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.CONVERT_MARKERDOWN_CONTENT_TO_HTML_ERROR.getCode(),
                    ErrorCode.ARTEMIS_PORTAL.CONVERT_MARKERDOWN_CONTENT_TO_HTML_ERROR.getExplain() + ".Document name : " + mdFile.getAbsolutePath(), e, e);
        }
    }

    private String uploadImage(InputStream image, String imageName) {
        // Uploads into the bucket named by BUCKET, then passes the upload result, the
        // "${IMAGE_URL_TAG}" placeholder and the bucket to FileUtil.getURL to build the text that
        // replaces the reference.
        return FileUtil.getURL("${IMAGE_URL_TAG}", BUCKET, fileService.upload(BUCKET, imageName, image));
    }

    /**
     * Maps each regular file's name to the file; subfolders are not indexed, and null or empty
     * input yields an empty, unmodifiable map.
     */
    private Map<String, File> getImages(File imageFolder) {
        if (imageFolder == null) {
            return Collections.emptyMap();
        }
        LOGGER.debug("find images directory [ {} ]", imageFolder.getAbsolutePath());

        File[] images = imageFolder.listFiles(File::isFile);
        if (images == null || images.length == 0) {
            return Collections.emptyMap();
        }
        Map<String, File> map = new HashMap<>();
        for (File f : images) {
            map.put(f.getName(), f);
        }
        return map;
    }

    /**
     * The tree path lists ancestor ids: with parent 9 whose path is "0,5", the new path is
     * "0,5,9"; when no parent is found, e.g. for parent id 0, the path is "0".
     */
    private Document createDocument(String title, int parentId, boolean editAble, int weight) {
        Document doc = new Document();
        doc.setTitle(title);
        doc.setEditAble(editAble);
        doc.setCreateTime(new Date());
        doc.setUpdateTime(doc.getCreateTime());
        doc.setParentId(parentId);
        doc.setWeight(weight);
        Document parent = documentRepo.findById(parentId);
        if (parent == null) {
            doc.setTreePath("0");
        } else {
            doc.setTreePath(parent.getTreePath() + "," + parentId);
        }
        documentRepo.save(doc);
        return doc;
    }

    /**
     * Prefers ../document relative to the working directory and falls back to a "document" folder
     * on the classpath.
     */
    private File getRoot() {
        File file = new File(PATH);
        if (!file.exists()) {
            try {
                ClassPathResource resource = new ClassPathResource(DOCUMENT_FOLDER);
                if (resource.exists()) {
                    file = resource.getFile();
                }
            } catch (IOException e) {
                // getFile throws when the classpath resource is not a plain file on disk, e.g.
                // inside a jar, and null is then returned.
                return null;
            }
        }
        // A folder that is still missing is only logged and returned, and importDocument then
        // ignores it.
        if (!file.exists()) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getCode(), ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getExplain() + " PATH:{}", PATH);
        }

        return file;
    }

    /**
     * 将folder下的文件拷贝至completed + 当前时间
     *
     * @param folder folder
     */
    private void transferFiles(File folder) {
        // The current time is taken on each call, so imports that finish in different seconds get
        // different completed folders.
        FolderCopyUtil.transferFiles(folder, new File(COMPLETED_FOLDER + File.separator
                + new SimpleDateFormat(DATE_FOLDER).format(new Date())), TEMP_FOLDER);
    }


}
