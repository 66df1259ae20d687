/*
 * Exports the document tree to the file system as folders and Markdown files named by weight and
 * title. Export starts from the first document whose parent id is 0. Documents without Markdown
 * become folders that are walked recursively, and documents with Markdown are written as ".md"
 * files. While a file is written, image references in tag form are rewritten to relative "images"
 * paths, and each image is fetched from the file service into an images folder beside the file.
 */
package com.hikvision.artemis.portal.documentcenter.service.impl;

import com.hikvision.artemis.portal.common.RegexUtil;
import com.hikvision.artemis.portal.documentcenter.service.DocumentExportService;
import com.hikvision.artemis.portal.documentcenter.service.ImageUrlService;
import com.hikvision.artemis.portal.documentmgmt.model.Document;
import com.hikvision.artemis.portal.documentmgmt.service.DocumentService;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentExportServiceImpl implements DocumentExportService {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory
            .getLogger(DocumentExportServiceImpl.class);
    private static final String MD_FILE_DELIMITER = "-";
    private static final String IMAGE_URL_TAG = "${IMAGE_URL_TAG}";
    private static final String BUCKET = "artemis.file.bucket";
    private static final String IMAGE_FOLDER = "images";
    private static final String FILE_SEPERATOR_REG = "(/|\\\\)";
    /**
     * The pattern matches the tag text as escaped by RegexUtil, a slash or backslash, and the
     * bucket key. It then matches a separator and the shortest run ending in one of the listed
     * lower-case image extensions. BUCKET also names the file-service bucket that images are
     * downloaded from.
     */
    private static final String IMAGE_REGEX_PREFIX =
            RegexUtil.escapeExprSpecialWord(IMAGE_URL_TAG) + FILE_SEPERATOR_REG
                    + RegexUtil.escapeExprSpecialWord(BUCKET);
    private static final String IMAGE_REGEX =
            FILE_SEPERATOR_REG + ".+?\\.(jpg|png|jpeg|gif|bmp|tiff)";

    @Autowired
    DocumentService documentService;
    @Autowired
    DocumentProperties documentProperties;
    @Autowired
    FileService fileService;
    @Autowired
    ImageUrlService imageUrlService;

    /**
     * The root folder is created if absent. Only the first top-level document is exported, and an
     * empty tree writes nothing beyond that folder.
     */
    @Override
    public void exportDocument(String rootPath) throws IOException {
        File rootFolder = new File(rootPath);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        List<Document> childrenDocuments = documentService.findChildren(0);
        if (CollectionUtils.isNotEmpty(childrenDocuments)) {
            Document document = childrenDocuments.get(0);
            if (StringUtils.isBlank(document.getMdContent())) {
                processFolder(rootPath, document);
            } else {
                processMdFile(rootPath, document);
            }
        }
    }


    /**
     * Creates the folder for rootDocument, then handles each child in turn. A child titled as the
     * API root (trimmed, case-insensitive) at the second tree level gets only an empty folder, and
     * its children are not exported. A child without Markdown recurses, and the rest are written
     * as files in the new folder.
     */
    public void processFolder(String path, Document rootDocument) throws IOException {
        String rootPath = createFolder(path, rootDocument);
        List<Document> childrenDocuments = documentService.findChildren(rootDocument.getId());
        for (Document document : childrenDocuments) {
            if (documentProperties.getApi().getRoot().equalsIgnoreCase(document.getTitle().trim())
                    && isSecondNode(document)) {
                createFolder(rootPath, document);
            } else if (StringUtils.isBlank(document.getMdContent())) {
                processFolder(rootPath, document);
            } else {
                processMdFile(rootPath, document);
            }
        }
    }

    /**
     * Writes path/weight-title.md in the platform default charset, overwriting any existing file,
     * after images have been downloaded into path/images. For example, weight 3 and title "Intro"
     * give "3-Intro.md". A write failure is rethrown as an IOException naming the target file.
     */
    public void processMdFile(String path, Document document) throws IOException {
        String newFilePath = concatMDFilePathName(path, document, true);
        String fileContent = document.getMdContent();
        fileContent = processImage(path, fileContent);
        FileWriter writer = null;
        try {
            writer = new FileWriter(newFilePath, false);
            writer.write(fileContent);
        } catch (IOException e) {
            throw new IOException("create file failed:" + newFilePath);
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Returns the folder path, which becomes the parent for the children. An existing folder is
     * reused, and mkdirs returning false raises IOException.
     */
    private String createFolder(String path, Document document) throws IOException {
        String newFolderPath = concatMDFilePathName(path, document, false);
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            Boolean flag = newFolder.mkdirs();
            if (!flag) {
                throw new IOException("create foler failed:" + newFolderPath);
            }
        }
        return newFolder.getPath();
    }

    /**
     * The matcher scans the content as it was before any replacement, because Strings are
     * immutable; replace then rewrites every occurrence of a match. Example:
     * "${IMAGE_URL_TAG}/artemis.file.bucket/a.png" gives the image name "/a.png", which is
     * downloaded and then referenced as "images/a.png".
     */
    private String processImage(String path, String fileContent) throws IOException {
        fileContent = imageUrlService.convertUrlToTag(fileContent);
        Pattern pattern = Pattern.compile(IMAGE_REGEX_PREFIX + IMAGE_REGEX);
        Matcher matcher = pattern.matcher(fileContent);
        while (matcher.find()) {
            String matchText = matcher.group();
            String imageName = matchText.replaceAll(IMAGE_REGEX_PREFIX, "");
            downloadImage(path, imageName);
            fileContent = fileContent.replace(matchText, IMAGE_FOLDER + imageName);
        }
        return fileContent;
    }

    /**
     * The canonical-path check rejects any name that resolves outside the images folder, such as
     * "/../x.png". The whole image is read into memory, and its input stream is closed, before the
     * file is written.
     */
    private void downloadImage(String imageRoot, String imageName) throws IOException {
        File imageFolder = new File(imageRoot + File.separator + IMAGE_FOLDER);
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        File imageFile = new File(imageFolder.getPath() + File.separator + imageName);
        String folderPath = imageFolder.getCanonicalPath() + File.separator;
        if (!imageFile.getCanonicalPath().startsWith(folderPath)) {
            throw new IOException("invalid image name:" + imageName);
        }
        InputStream inputStream = null;
        byte[] bytes;
        inputStream = fileService.download(BUCKET, imageName);
        try {
            bytes = IOUtils.toByteArray(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(imageFile);

            IOUtils.write(bytes, fileOutStream);
        } finally {
            IOUtils.closeQuietly(fileOutStream);
        }

    }


    /**
     * Files are named weight-title.md and folders weight-title. The root at parentId 0 whose title
     * equals documentProperties.getRoot() becomes "artemis.api.gateway", and the second-level API
     * root becomes "artemis.api.list". Both renames compare titles exactly.
     */
    private String concatMDFilePathName(String path, Document document, Boolean isMdFile) {
        if (isMdFile) {
            return new StringBuilder(path).append(File.separator).append(document.getWeight())
                    .append(MD_FILE_DELIMITER).append(document.getTitle()).append(".md").toString();
        } else {
            String foldName = document.getTitle();
            if (foldName.equals(documentProperties.getRoot()) && document.getParentId() == 0) {
                //根目录
                foldName = "artemis.api.gateway";
            }
            if (foldName.equals(documentProperties.getApi().getRoot())
                    && isSecondNode(document)) {
                foldName = "artemis.api.list";
            }

            return new StringBuilder(path).append(File.separator).append(document.getWeight())
                    .append(MD_FILE_DELIMITER).append(foldName).toString();
        }

    }

    /**
     * True when treePath has exactly two comma-separated parts, such as "0,7"; a null or blank
     * path gives false.
     */
    private Boolean isSecondNode(Document document) {
        if (null != document && !StringUtils.isBlank(document.getTreePath())) {
            return document.getTreePath().split(",").length == 2;
        }
        return false;
    }

}
