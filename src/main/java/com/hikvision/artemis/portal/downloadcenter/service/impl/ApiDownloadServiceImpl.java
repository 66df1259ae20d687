/*
 * Manages download categories and the files listed under each one. It covers create, update,
 * reorder, filter and delete of categories and their file records, serves stored files to HTTP
 * clients one at a time or as a zip, and uploads new files through FileService. It also imports a
 * resource pack from a disk folder, either at initialize() or on a DownloadResourcePackEvent:
 * category folders become categories, their files are uploaded, "N-" name prefixes set the order,
 * and description.txt sets the text. While the file service is down, the pack is copied to a temp
 * folder and retried every 5 seconds on one lazily created scheduler thread. After an import
 * attempt the folder goes to a timestamped completed folder.
 */
package com.hikvision.artemis.portal.downloadcenter.service.impl;

import com.google.common.collect.Lists;
import com.hikvision.artemis.bic.notify.Resource;
import com.hikvision.artemis.bic.notify.event.DownloadResourcePackEvent;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.portal.common.FolderCopyUtil;
import com.hikvision.artemis.portal.common.ZipUtil;
import com.hikvision.artemis.portal.documentmgmt.utils.DocumentProperties;
import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;
import com.hikvision.artemis.portal.downloadcenter.model.DownloadFile;
import com.hikvision.artemis.portal.downloadcenter.repository.ApiDownloadRepository;
import com.hikvision.artemis.portal.downloadcenter.repository.DownloadFileRepository;
import com.hikvision.artemis.portal.downloadcenter.service.ApiDownloadService;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.artemis.portal.util.Tools;
import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional
public class ApiDownloadServiceImpl implements ApiDownloadService {
    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ApiDownloadServiceImpl.class);
    /**
     * download folder name.
     */
    private static final String DOWNLOAD_FOLDER = "download";
    /**
     * download folder path.
     */
    private static final String PATH = ".." + File.separator + DOWNLOAD_FOLDER;

    /*
     * temp folder that receives a copy of the download pack while the file service is not available,
     * the import is then retried from there.
     */
    private static final String TEMP_FOLDER = ".." + File.separator + "temp" + File.separator + DOWNLOAD_FOLDER;
    /**
     * DATE_FOLDER.
     */
    private static final String DATE_FOLDER = "yyyy-MM-dd HH.mm.ss";

    /**
     * completed path folder.
     */
    private static final String COMPLETED_FOLDER = ".." + File.separator + "completed" + File.separator + DOWNLOAD_FOLDER;

    /**
     * A plain file with exactly this name at the top level of an imported pack makes importFile
     * delete every category and file record, with their stored objects, before the new categories
     * are imported.
     */
    private static final String CLEAR_ALL = "clearAll";

    /**
     * Inside a category folder, this file's UTF-8 text becomes the category description, and
     * createDownloadFile never uploads it as a download.
     */
    private static final String DESCRIPTION_FILE_NAME = "description.txt";
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, computed in int and widened to long. hasLimitedFiles
     * compares each file's length against it. The field is public, static and not final, so its
     * value can be reassigned at runtime.
     */
    public static long  MAX_FILE_SIZE = 200 * 1024 * 1024;
    /**
     * executor service to retry the import while the minio service is not available.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Autowired
    private ApiDownloadRepository apiDownloadRepository;

    @Autowired
    private DownloadFileRepository downloadFileRepository;
    /**
     * Its getRoot() value names one of the top-level pack folders that importFile accepts; the
     * other is "artemis.api.gateway".
     */
    @Autowired
    DocumentProperties documentProperties;
    /**
     * upload returns the stored object name, which is kept as a record's minioName. A record's
     * fileUrl holds the bucket name that is passed back to download and delete.
     */
    @Autowired
    private FileService fileService;

    /**
     * Rejects the save if any category already has the same name; with a null id, any existing
     * name counts as a clash. createTime is always overwritten here, so a caller-supplied value is
     * lost.
     */
    @Override
    public void save(ApiDownload apiDownload) throws ExistException {
        if (verifyApiDownloadExist(apiDownload.getdId(), apiDownload.getdName())) {
            throw new ExistException("save new download category error.dName:" + apiDownload.getdName(),
                "Download category");
        }
        apiDownload.setCreateTime(new Date());
        apiDownloadRepository.save(apiDownload);
    }

    @Override
    public ApiDownload update(ApiDownload apiDownload) throws NotExistsException, ExistException {
        // The existence check runs before the name check, so an unknown id reports
        // NotExistsException even when the name also clashes.
        Long dId = apiDownload.getdId();
        String dName = apiDownload.getdName();
        ApiDownload oldApiDownload = apiDownloadRepository.findOne(dId);

        if (null == oldApiDownload) {
            throw new NotExistsException("modify download category error.dId:" + dId,
                "Download category");
        }

        // verifyApiDownloadExist ignores the category's own row, so saving an unchanged name
        // passes. Example: id 4 named "SDK" can be saved as "SDK" again, but not when "SDK"
        // belongs to id 9.
        if (verifyApiDownloadExist(dId, dName)) {
            throw new ExistException("modify download category error.dName:" + dName,
                "Download category");
        }

        // Only name, description and display are copied onto the stored entity; weight, createTime
        // and the file list keep their stored values.
        oldApiDownload.setdName(apiDownload.getdName());
        oldApiDownload.setDescription(apiDownload.getDescription());
        oldApiDownload.setDisplay(apiDownload.isDisplay());
        return apiDownloadRepository.save(oldApiDownload);
    }

    @Override
    public void updateStatus(Long id, Boolean display) throws NotExistsException {
        // Changes only the display flag; showAllApiDownloads returns only categories whose flag is
        // true.
        ApiDownload oldApiDownload = apiDownloadRepository.findOne(id);
        if (null == oldApiDownload) {
            throw new NotExistsException("update download category error.id:" + id,
                "Download category");
        }
        oldApiDownload.setDisplay(display);
        apiDownloadRepository.save(oldApiDownload);
    }

    /**
     * update download category order.
     *
     * @param apiDownloads the api downloads
     * @return the list
     */
    @Override
    public List<ApiDownload> updateCatOrder(List<ApiDownload> apiDownloads) {
        // Ids with no stored row are skipped silently, so the returned list holds only rows that
        // were found. Example: ids 1, 2 and 99 with 99 missing save and return two categories, in
        // one batch save.
        List<ApiDownload> apiDownloadList = new ArrayList<>();
        apiDownloads.forEach(e -> {
            ApiDownload oldApiDownload = apiDownloadRepository.findOne(e.getdId());
            if (null != oldApiDownload) {
                oldApiDownload.setWeight(e.getWeight());
                apiDownloadList.add(oldApiDownload);
            }
        });
        return apiDownloadRepository.save(apiDownloadList);
    }

    /**
     * update downloadFile order.
     *
     * @param downloadFiles the downloadFiles
     * @return the list
     */
    @Override
    public List<DownloadFile> updateFileOrder(List<DownloadFile> downloadFiles) {
        // Same pattern as updateCatOrder for file records: only weight is changed, missing ids are
        // dropped, and the found rows are saved together.
        List<DownloadFile> downloadFileList = new ArrayList<>();
        downloadFiles.forEach(e -> {
            DownloadFile downloadFileDB = downloadFileRepository.findOne(e.getFileId());
            if (null != downloadFileDB) {
                downloadFileDB.setWeight(e.getWeight());
                downloadFileList.add(downloadFileDB);
            }
        });
        return downloadFileRepository.save(downloadFileList);
    }

    @Override
    public Page<ApiDownload> filter(String name, String description, int pageSize, int pageNo) {
        // Lower weight comes first, and ties go newest first by createTime. Imported or uploaded
        // entries without a numeric prefix get Integer.MAX_VALUE and so sort last. PageRequest
        // page numbers start at 0.
        Sort orders = new Sort(Sort.Direction.ASC, "weight").and(new Sort(Sort.Direction.DESC, "createTime"));
        PageRequest page = new PageRequest(pageNo, pageSize, orders);

        // With both filters blank, no specification is built and the page covers every category.
        if (StringUtils.isBlank(name) && StringUtils.isBlank(description)) {
            return apiDownloadRepository.findAll(page);
        }

        return apiDownloadRepository.findAll((Root<ApiDownload> root, CriteriaQuery<?> cq, CriteriaBuilder cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (StringUtils.isNotBlank(name)) {
                // Uppercasing both the column and the input gives a case-insensitive substring
                // match; for example, "sd" matches "My SDK Pack".
                predicates.add(cb.like(cb.upper(root.get("dName")), "%" + name.toUpperCase() + "%"));
            }
            if (StringUtils.isNotBlank(description)) {
                predicates.add(cb.like(cb.upper(root.get("description")), "%" + description.toUpperCase() + "%"));
            }

            // Predicates are ANDed, so when both filters are given a row must match both. If only
            // one is given, the other is simply absent.
            return cb.and(predicates.toArray(new Predicate[predicates.size()]));
        }, page);
    }

    /**
     * delete downloadFile.
     *
     * @param fileId downloadFile fileId
     * @throws NotExistsException
     */
    @Override
    public void deleteDownloadFile(Long fileId) throws NotExistsException {
        // Unknown ids raise NotExistsException before anything is deleted. The stored object is
        // removed before the row.
        DownloadFile downloadFile = downloadFileRepository.findOne(fileId);
        if (null == downloadFile) {
            throw new NotExistsException("delete download file error.id:" + fileId,
                "Download file");
        }
        // fileUrl holds the bucket name, not a URL. A blank minioName means no stored object is
        // deleted, and only the row is removed.
        String bucketName = downloadFile.getFileUrl();
        String minioName = downloadFile.getMinioName();
        if (StringUtils.isNotBlank(minioName)) {
            fileService.delete(bucketName, minioName);
        }
        downloadFileRepository.delete(downloadFile);
    }

    @Override
    public ApiDownload findBydId(Long id) throws NotExistsException {
        ApiDownload apiDownload = apiDownloadRepository.findOne(id);
        if (null == apiDownload) {
            throw new NotExistsException("query download category error.id:" + id,
                "Download category");
        }
        return apiDownload;
    }

    @Override
    public void delete(Long id) throws NotExistsException {
        // Each file's stored object and row are deleted before the category itself. An unknown id
        // throws before anything is touched.
        ApiDownload apiDownload = apiDownloadRepository.findOne(id);
        if (null == apiDownload) {
            throw new NotExistsException("delete download category error.dId:" + id,
                "Download category");
        }
        List<DownloadFile> files = apiDownload.getFiles();
        if (CollectionUtils.isNotEmpty(files)) {
            for (DownloadFile file : files) {
                String bucketName = file.getFileUrl();
                String minioName = file.getMinioName();
                if (StringUtils.isNotBlank(minioName)) {
                    fileService.delete(bucketName, minioName);
                }
                downloadFileRepository.delete(file);
            }
        }
        apiDownloadRepository.delete(id);
    }

    /**
     * findfiles by fileId.
     *
     * @param fileId 文件Id
     * @return
     */
    public DownloadFile findFilesByfileId(Long fileId) {
        return downloadFileRepository.findOne(fileId);
    }

    @Override
    public void downloadZipfile(Long dId, HttpServletResponse response) throws Exception {
        // findBydId throws NotExistsException for an unknown id before any header or body is
        // written to the response.
        ApiDownload apidownload = findBydId(dId);
        List<DownloadFile> fileList = apidownload.getFiles();
        String zipName = apidownload.getdName() + ".zip";
        InputStream is;
        response.setContentType("APPLICATION/OCTET-STREAM");
        // URLEncoder encodes the name as a form value, so for example "My Pack.zip" is sent as
        // "My+Pack.zip".
        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(zipName, "UTF-8"));
        ZipOutputStream out = new ZipOutputStream(response.getOutputStream());
        boolean completed = false;
        try {
            // For each file the object is fetched, the download counter is raised and saved, the
            // bytes are written as a zip entry named by the display name, and the buffer is
            // flushed. The client therefore receives the archive progressively rather than at the
            // end.
            for (DownloadFile file : fileList) {
                String minioName = file.getMinioName();
                String bucketName = file.getFileUrl();
                String name = file.getFileName();
                // times is unboxed in the next lines, so each record needs a non-null count;
                // records created in this class start at 0.
                Integer times = file.getTimes();
                is = fileService.download(bucketName, minioName);
                file.setTimes(times + 1);
                downloadFileRepository.save(file);
                ZipUtil.zipFile(name, is, out);
                response.flushBuffer();
            }
            completed = true;
        } catch (Exception e) {
            // Marks the response as failed and logs the cause; the exception is rethrown so the
            // caller and the transaction see the failure.
            response.setStatus(500);
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_FAILED.getCode(),
                ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_FAILED.getExplain() + " dId:{}", e);
            throw e;
        } finally {
            // Closing finishes the zip archive and the response stream; after a failure the
            // archive is left unfinished so it is not taken as complete.
            if (completed) {
                out.close();
            }
        }
    }

    @Override
    public ResponseEntity<byte[]> downloadFile(Long dId, Long fileId, HttpServletResponse response) {
        // The record is looked up by fileId alone; dId plays no part in the lookup.
        ResponseEntity<byte[]> result = null;
        try {

            // Only IOException is caught below; any other exception reaches the caller, and an
            // IOException gives status 500.
            DownloadFile file = findFilesByfileId(fileId);
            // A missing record yields 404 without any call to the file service.
            if (file == null) {
                return new ResponseEntity<>(HttpStatus.NOT_FOUND);
            }

            Integer times = file.getTimes();
            InputStream is = null;

            byte[] body = null;
            String minioName = file.getMinioName();
            String bucketName = file.getFileUrl();
            is = fileService.download(bucketName, minioName);

            // A null stream raises a RuntimeException, which the IOException handler below does
            // not catch, so it propagates to the caller.
            if (is == null) {
                throw new RuntimeException("The file you need to download does not exist!");
            }
            try {
                // The counter is raised before the body is read. The stream is closed in the
                // finally block whether or not reading succeeds.
                file.setTimes(times + 1);
                downloadFileRepository.save(file);
                body = IOUtils.toByteArray(is);
            } finally {
                IOUtils.closeQuietly(is);
            }
            HttpHeaders headers = new HttpHeaders();

            response.setContentType("application/octet-stream");
            // The name is encoded as GBK bytes and each byte is re-read as one ISO-8859-1
            // character, so the bytes pass through the header unchanged. A client that decodes the
            // header as GBK sees the original characters; for example, one two-byte GBK character
            // travels as two Latin-1 characters. An unsupported charset raises an IOException,
            // which becomes a 500 response.
            headers.add("Content-Disposition", "attchement;filename=" + (new String(file.getFileName().getBytes("GBK"), "ISO-8859-1")));
            HttpStatus statusCode = HttpStatus.OK;
            result = new ResponseEntity(body, headers, statusCode);

        } catch (IOException e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_EXCEPTION.getCode(),
                ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_EXCEPTION.getExplain() + " fileId:" + fileId, e);
            result = new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return result;
    }

    @Override
    public void uploadData(List<InputPart> fileParts, Long dId, String bucket) throws NotExistsException, IOException {
        // The four lists are filled in step, so index i in each describes the same uploaded part,
        // as processNewDownloadFiles requires.
        ApiDownload apidownload = findBydId(dId);

        List<Integer> weights = new ArrayList<>();
        List<String> minioNames = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();

        for (InputPart inputPart : fileParts) {
            InputStream inputStream = inputPart.getBody(InputStream.class, null);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            //upload file to server.
            minioNames.add(fileService.upload(bucket, apidownload.getdName() + File.separator + MultipartUtils.getFileName(inputPart.getHeaders()), bytes));
            sizes.add(bytes.length);
            fileNames.add(MultipartUtils.getFileName(inputPart.getHeaders()));
            // Uploaded parts get Integer.MAX_VALUE as weight, so they sort after every prefixed
            // entry. processNewDownloadFiles replaces any existing record with the same file name.
            weights.add(Integer.MAX_VALUE);
        }

        List<DownloadFile> dfiles = apidownload.getFiles();
        apidownload.setFiles(processNewDownloadFiles(dfiles, fileNames, weights, minioNames, sizes, bucket));
        apiDownloadRepository.save(apidownload);
    }

    @Override
    public void uploadfile(List<MultipartFile> files, Long dId, String bucketName) throws NotExistsException {
        ApiDownload apidownload = findBydId(dId);
        // batchUpload is expected to return one stored name per file in the same order, because
        // the loop below pairs minioNames.get(i) with files.get(i).
        List<String> minioNames = fileService.batchUpload(bucketName, files);
        List<DownloadFile> dfiles = apidownload.getFiles();
        List<String> fileNames = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            fileNames.add(files.get(i).getOriginalFilename());
        }
        // Existing records that share a name with an incoming file are removed through deleteFile,
        // which also deletes their stored objects. Within one transaction, findOne returns the
        // same managed category, so deleteFile removes entries from this same list. Walking
        // backward keeps the remaining indexes valid while that happens.
        for (int i = dfiles.size() - 1; i >= 0; i--) {
            if (fileNames.contains(dfiles.get(i).getFileName())) {
                deleteFile(dId, dfiles.get(i).getFileId());
            }
        }
        for (int i = 0; i < minioNames.size(); i++) {
            DownloadFile dfile = new DownloadFile();
            dfile.setFileName(files.get(i).getOriginalFilename());
            dfile.setFileUrl(bucketName);
            dfile.setMinioName(minioNames.get(i));
            dfile.setUploadTime(new Date());
            dfile.setSize(Tools.convertFileSize(files.get(i).getSize()));
            dfile.setTimes(0);
            dfiles.add(dfile);
            apidownload.setFiles(dfiles);
        }
        apiDownloadRepository.save(apidownload);

    }

    @Override
    public Page<ApiDownload> findAllApiDownloads(Pageable pageable) {
        return apiDownloadRepository.findAll(pageable);
    }

    /**
     * Returns only categories whose display flag is true, which is the flag set by updateStatus.
     */
    @Override
    public List<ApiDownload> showAllApiDownloads() {
        return apiDownloadRepository.findBydisplay(true);
    }

    @Override
    public boolean verifyFileNameExist(Long dId, Long fileId, String originalFilename) {

        List<DownloadFile> files = apiDownloadRepository.findOne(dId).getFiles();
        for (DownloadFile file : files) {
            // Returns true only when another record in the category, with a different non-null id,
            // has exactly this name. Example: record 5 named "a.zip" gives false for fileId 5 and
            // true for fileId 6. A null fileId always yields false.
            if (file.getFileName().equals(originalFilename) && file.getFileId() != null && fileId != null && !(file.getFileId().equals(fileId))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void modifyFileName(Long fileId, String fileName) throws NotExistsException {
        // Only the record's display name changes; the stored object keeps the key it was uploaded
        // under, so later downloads still work.
        DownloadFile downloadFile = downloadFileRepository.findOne(fileId);
        if (downloadFile == null) {
            throw new NotExistsException("query download file error.id:" + fileId,
                "Download file");
        }
        downloadFile.setFileName(fileName);
        downloadFileRepository.save(downloadFile);
    }

    @Override
    public void deleteFile(Long dId, Long fileId) {
        // Each entry with a matching id is removed from the category's list, its stored object and
        // row are deleted, and the remaining list is saved.
        ApiDownload apiDownload = apiDownloadRepository.findOne(dId);
        List<DownloadFile> files = apiDownload.getFiles();
        for (int i = 0; i < files.size(); i++) {
            DownloadFile file = files.get(i);
            if (file.getFileId().equals(fileId)) {
                files.remove(file);
                String bucketName = file.getFileUrl();
                String minioName = file.getMinioName();
                if (StringUtils.isNotBlank(minioName)) {
                    fileService.delete(bucketName, minioName);
                }
                downloadFileRepository.delete(file);
            }
        }
        downloadFileRepository.save(files);
    }

    @Override
    public DownloadFile findFileNameByfileId(Long fileId) {
        return downloadFileRepository.findOne(fileId);
    }

    @Override
    public ApiDownload update(String name, String description, String groupName) {
        // The category is looked up by its current name, groupName. A missing name returns null
        // rather than throwing, and no duplicate-name check is made for the new name.
        ApiDownload apiDownload = apiDownloadRepository.findBydName(groupName);
        if (apiDownload != null) {
            apiDownload.setdName(name);
            apiDownload.setDescription(description);
            return apiDownloadRepository.save(apiDownload);
        }
        return null;
    }

    /**
     *  verify apiDownload exist.
     *
     * @param id download category id
     * @param name download category name
     * @return boolean
     */
    private boolean verifyApiDownloadExist(Long id, String name) {

        // Example: creating "SDK" (null id) while "SDK" exists gives true; updating id 3 to "SDK"
        // gives false if "SDK" is id 3 and true if it is id 7.
        ApiDownload apiDownload = apiDownloadRepository.findBydName(name);

        if (null == id && null != apiDownload) {
            return true;
        }

        if (null != id && null != apiDownload && !id.equals(apiDownload.getdId())) {
            return true;
        }
        return false;
    }

    /**
     * event listener for import download resource.
     *
     * @param event
     */
    @EventListener
    public void onEvent(DownloadResourcePackEvent event) {
        // A null resource ends handling; otherwise the event's path is imported through the same
        // route as initialize().
        LOGGER.info("start to read download resource.");
        Resource resource = event.getResource();
        if (resource == null) {
            return;
        }
        LOGGER.info("document resource path {}.", resource.getPath());
        importDownloadResource(new File(resource.getPath()));
    }

    /**
     * initialize downloadFile Resource.
     */
    @Override
    public void initialize() {
        LOGGER.info("start initializing download resource pack.");
        // getRoot() may return null or a missing folder; importDownloadResource returns early in
        // both cases.
        importDownloadResource(getRoot());
    }

    /**
     * get download root path.
     *
     * @return
     */
    private File getRoot() {
        // PATH is relative to the process working directory, so it points to a "download" folder
        // beside that directory.
        File file = new File(PATH);

        if (!file.exists()) {
            try {
                // The classpath fallback works only when the folder exists on the file system.
                // ClassPathResource.getFile throws for resources packed inside a jar, and that
                // IOException makes this method return null.
                ClassPathResource resource = new ClassPathResource(DOWNLOAD_FOLDER);
                if (resource.exists()) {
                    file = resource.getFile();
                }
            } catch (IOException e) {
                return null;
            }
        }

        // Only a warning is logged here. The missing File is still returned, and
        // importDownloadResource then stops at its exists check.
        if (!file.exists()) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getCode(),
                ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getExplain() + " PATH:{}", PATH);

        }

        return file;
    }

    private void importDownloadResource(File file) {

        // Only an existing directory is imported; a null value, a missing path or a plain file
        // ends the call.
        if (file == null || !file.exists() || file.isFile()) {
            return;
        }

        // An empty directory, or one whose listing fails and returns null, ends the call.
        if ((null != file.listFiles() && Objects.requireNonNull(file.listFiles()).length == 0) || (null == file.listFiles())) {
            return;
        }

        // When the file service is down, the import is scheduled to run again rather than
        // attempted. The single-thread executor is created on the first outage and reused, so
        // retries run one at a time on that thread.
        if (!fileService.serviceAvailable()) {
            if (scheduledExecutorService == null) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            LOGGER.info("Minio service is not available.Import download resource pack online again in 5 seconds.");

            File dstFolder = file;
            // On the first attempt the pack is copied into a timestamped subfolder of TEMP_FOLDER.
            // A retry is already inside TEMP_FOLDER and reuses its folder, because getAbsolutePath
            // keeps the ".." segment and so still contains the TEMP_FOLDER string.
            if (!file.getAbsolutePath().contains(TEMP_FOLDER)) {
                // The DATE_FOLDER pattern separates the time with dots rather than colons, which
                // are not allowed in Windows file names.
                dstFolder = new File(TEMP_FOLDER + File.separator + new SimpleDateFormat(DATE_FOLDER).format(new Date()));
                FolderCopyUtil.transferFiles(file, dstFolder, TEMP_FOLDER);
            }

            File finalDstFolder = dstFolder;

            // Each retry checks the service again and, if it is still down, schedules another run
            // after 5000 ms. There is no retry limit, so retries continue until the service
            // answers.
            scheduledExecutorService.schedule(() -> {
                importDownloadResource(finalDstFolder);
            }, 5000, TimeUnit.MILLISECONDS);
        } else {
            try {
                LOGGER.info("Start importing download resource pack online.");
                // Import errors are logged and not rethrown, so the event publisher and
                // initialize() never see them.
                importFile(file);
            } catch (Exception e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_RESOUCES_PACK_IMPORT_ERROR.getCode(),
                        ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_RESOUCES_PACK_IMPORT_ERROR.getExplain() + "File : " + file.getAbsolutePath(), e);
            }
            // Runs whether or not importFile succeeded, so a failed pack is still handed to the
            // completed-folder transfer and is not retried.
            transferFiles(file);
        }

    }

    /**
     * after finish import download resource pack online,then move files to completed folder.
     *
     * @param folder file folder.
     */
    private void transferFiles(File folder) {
        FolderCopyUtil.transferFiles(folder, new File(COMPLETED_FOLDER + File.separator + new SimpleDateFormat(DATE_FOLDER).format(new Date())), TEMP_FOLDER);
    }

    /**
     * Scans only the top level of the folder. Directories named by documentProperties.getRoot() or
     * "artemis.api.gateway" (case-insensitive), other than META-INF, are pack roots, and their
     * subdirectories become categories. A plain file named clearAll requests a full wipe, and
     * every other entry is ignored.
     */
    private void importFile(File folder) throws NotExistsException, IOException {
        if (folder == null || folder.isFile()) {
            LOGGER.info("download resource pack folder is null.");
            return;
        }
        File[] files = folder.listFiles();

        if (files == null || files.length == 0) {
            LOGGER.info("download resource pack folder has not files.");
            return;
        }
        boolean isClearAll = false;

        List<File> downloadCats = Lists.newArrayList();

        for (File f : files) {

            String fileName = f.getName();
            if (f.isDirectory()) {
                if (!fileName.equalsIgnoreCase("META-INF") && (documentProperties.getRoot().equals(fileName) || "artemis.api.gateway".equalsIgnoreCase(fileName))) {
                    File[] allFiles = f.listFiles();
                    if (null != allFiles && allFiles.length != 0) {
                        // One oversized file in any category of this root stops the whole import.
                        // This happens before clearAll has run and before anything is saved.
                        if(hasLimitedFiles(f)) {
                            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_TOO_LARGE.getCode(), ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_TOO_LARGE.getExplain());
                            return;
                        }
                        for (File temp : allFiles) {
                            if (temp.isDirectory()) {
                                downloadCats.add(temp);
                            }
                        }
                    } else {
                        // A pack root with no entries ends the whole import, including any
                        // categories already collected from other roots.
                        LOGGER.info("import download resource pack exception:root folder has not invalid files for importing.");
                        return;
                    }

                }
            } else {
                if (fileName.equals(CLEAR_ALL)) {
                    isClearAll = true;
                }
            }
        }

        // The wipe runs only after the scan, so a pack that is rejected above never deletes
        // existing data.
        if (isClearAll) {
            clearAllApiDownload();
        }

        //check whether has invalid download catetory file
        if (CollectionUtils.isEmpty(downloadCats)) {
            LOGGER.info("import download resource pack exception:root folder has not invalid download category for importing.");
            return;
        }

        // Example: folder "03-SDK" gets weight 3 and name "SDK". A folder without a
        // digits-and-dash prefix keeps weight Integer.MAX_VALUE and its full name. Digits too
        // large for int, as in "99999999999-x", raise NumberFormatException, which is logged; the
        // weight stays MAX_VALUE, but the prefix is still stripped.
        for (File file : downloadCats) {
            String fileName = file.getName();
            int weight = Integer.MAX_VALUE;
            //获取文件夹序号
            Matcher matcher = Pattern.compile("^\\d+-").matcher(fileName);
            if (matcher.find()) {
                try {
                    weight = Integer.valueOf(matcher.group().replace("-", ""));
                } catch (NumberFormatException e) {
                    LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_RESOUCES_PACK_ORDER_INVALID.getCode(),
                            ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_RESOUCES_PACK_ORDER_INVALID.getExplain() +
                                    "The file name is " + file.getName(), e);
                }
            }

            //获取文件夹名称
            String name = fileName.replaceFirst("^[0-9]+-", "");

            // The lookup uses the stripped name, so re-importing "05-SDK" updates the existing
            // "SDK" category instead of creating a second one.
            ApiDownload apiDownload = apiDownloadRepository.findBydName(name);

            //获取所有文件
            File[] downloadFiles = file.listFiles();
            File descriptionFile = null;
            if ((files != null) && (files.length != 0)) {
                for (File tempFile : downloadFiles) {
                    if (DESCRIPTION_FILE_NAME.equals(tempFile.getName())) {
                        descriptionFile = tempFile;
                        break;
                    }
                }
            }

            String description = null;
            if (null != descriptionFile) {
                description = getFileDescription(descriptionFile);
            }

            // A new category's description falls back to its name when there is no
            // description.txt. An existing category always takes the folder's weight, but its
            // description changes only when the file is present.
            if (apiDownload == null) {
                LOGGER.debug("create download category[ name = {} ]", name);
                apiDownload = createApiDownload(name, weight, description);
            } else {
                if (!apiDownload.getWeight().equals(weight)) {
                    apiDownload.setWeight(weight);
                }
                if (null != descriptionFile) {
                    apiDownload.setDescription(description);
                }

                apiDownloadRepository.save(apiDownload);
            }

            // Files are uploaded to the bucket named by the literal string "artemis.file.bucket".
            createDownloadFile(apiDownload, downloadFiles, "artemis.file.bucket");

        }

    }

    /**
     * Reads the whole file as one UTF-8 string, keeping any trailing newline, and always closes
     * the stream.
     */
    private String getFileDescription(File descriptionFile) throws IOException {

        if (null == descriptionFile) {
            return null;
        }

        InputStream is = null;
        String description;
        try {
            is = new FileInputStream(descriptionFile);
            description = IOUtils.toString(is, "UTF-8");
        } finally {
            IOUtils.closeQuietly(is);
        }
        return description;
    }

    /**
     * create ApiDownload(download category).
     *
     * @param name        download category name
     * @param weight      download category order
     * @param description category描述
     * @return ApiDownload category DOM.
     */
    private ApiDownload createApiDownload(String name, int weight, String description) {
        // New categories start visible (display true), with the given weight, and are saved at
        // once so the returned entity has its id.
        ApiDownload apiDownload;
        apiDownload = new ApiDownload();
        apiDownload.setdName(name);
        apiDownload.setDescription(null != description ? description : name);
        apiDownload.setCreateTime(new Date());
        apiDownload.setDisplay(true);
        apiDownload.setCreateTime(new Date());
        apiDownload.setWeight(weight);
        return apiDownloadRepository.save(apiDownload);
    }

    /**
     * create downloadFiles.
     *
     * @param apiDownload  download category DOM
     * @param downloadFiles download category need downloadFiles
     * @param bucket        bucket name
     * @throws IOException
     */
    private void createDownloadFile(ApiDownload apiDownload, File[] downloadFiles, String bucket) throws IOException {

        List<String> minioNames = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();


        // Subdirectories and description.txt are skipped. The int cast of the length holds because
        // hasLimitedFiles has already rejected any file in these folders above MAX_FILE_SIZE.
        for (File file : downloadFiles) {
            if (file.isDirectory()) {
                continue;
            }

            String fileName = file.getName();
            if (DESCRIPTION_FILE_NAME.equals(fileName)) {
                continue;
            }

            sizes.add(((int) file.length()));

            try (FileInputStream in = new FileInputStream(file)) {
                // The storage key keeps the full file name including any "N-" prefix, while the
                // record's display name below has the prefix stripped.
                minioNames.add(fileService.upload(bucket, apiDownload.getdName() + File.separator + fileName, in));
            }
            // Same rule as for folders: "2-guide.pdf" gives weight 2 and the name "guide.pdf", and
            // an unprefixed name gets Integer.MAX_VALUE.
            Matcher matcher = Pattern.compile("^\\d+-").matcher(fileName);
            int weight = Integer.MAX_VALUE;
            if (matcher.find()) {
                try {
                    weight = Integer.valueOf(matcher.group().replace("-", ""));
                } catch (NumberFormatException e) {
                    LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_RESOUCES_PACK_ORDER_INVALID.getCode(),
                            ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_RESOUCES_PACK_ORDER_INVALID.getExplain() + " The file name is " + file.getName(), e);
                }
            }
            weights.add(weight);
            String name = fileName.replaceFirst("^[0-9]+-", "");
            fileNames.add(name);
        }

        // The existing records are merged with the new ones by processNewDownloadFiles, and the
        // category is saved with the merged list.
        List<DownloadFile> dfiles = apiDownload.getFiles();
        apiDownload.setFiles(processNewDownloadFiles(dfiles, fileNames, weights, minioNames, sizes, bucket));
        apiDownloadRepository.save(apiDownload);
    }

    /**
     * create downloadFile.
     *
     * @param dfiles
     * @param fileNames
     * @param weights
     * @param minioNames
     * @param sizes
     * @param bucket
     * @return
     */
    private List<DownloadFile> processNewDownloadFiles(List<DownloadFile> dfiles, List<String> fileNames, List<Integer> weights, List<String> minioNames, List<Integer> sizes, String bucket) {

        // Existing records keep their place unless a new file has the same name, in which case
        // they are dropped from the list. Their stored objects are not deleted here. New records
        // are then appended, built from the parallel lists at the same index i, with a zero
        // download count.
        List<DownloadFile> savedFiles = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(dfiles)) {
            for (DownloadFile downloadFile : dfiles) {
                if (!fileNames.contains(downloadFile.getFileName())) {
                    savedFiles.add(downloadFile);
                }
            }
        }

        for (int i = 0; i < minioNames.size(); i++) {
            DownloadFile dfile = new DownloadFile();
            dfile.setFileName(fileNames.get(i));
            dfile.setWeight(weights.get(i));
            dfile.setFileUrl(bucket);
            dfile.setMinioName(minioNames.get(i));
            dfile.setUploadTime(new Date());
            dfile.setSize(Tools.convertFileSize(sizes.get(i)));
            dfile.setTimes(0);
            savedFiles.add(dfile);
        }
        return savedFiles;
    }

    private void clearAllApiDownload() throws NotExistsException {
        // Each category is deleted with its files through delete(); the second pass then deletes
        // any file records that remain in the repository after that.
        List<ApiDownload> apiDownloads = apiDownloadRepository.findAll();
        for (ApiDownload apiDownload : apiDownloads) {
            delete(apiDownload.getdId());
        }
        List<DownloadFile> downloadFiles = downloadFileRepository.findAll();
        for(DownloadFile downloadFile :downloadFiles){
            deleteDownloadFile(downloadFile.getFileId());
        }
    }
    /**
     * Checks only the direct entries of each subdirectory of f, which are the category folders of
     * a pack root. Files directly in f and anything deeper are not checked. Example: a 250 MB file
     * in "01-SDK" makes it return true, and the scan stops at the first oversized file.
     */
    public Boolean hasLimitedFiles(File f) {
        Boolean flag = false;
        File[] allFiles = f.listFiles();
            if (null != allFiles && allFiles.length != 0) {
                for (File file : allFiles) {
                    if(file.isDirectory()){
                        File[] needValidateFiles = file.listFiles();
                        for(File temp : needValidateFiles){
                            if(temp.exists() && temp.length() > MAX_FILE_SIZE){
                                flag = true;
                                break;
                            }

                        }

                        if(flag){
                            return flag;
                        }
                    }
                }
            } else {
                return flag;
            }

        return flag;
    }

}
