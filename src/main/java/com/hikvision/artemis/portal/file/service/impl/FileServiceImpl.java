/*
 * Stores, fetches and removes objects in a MinIO server, asking MinioClientFactory for a client on
 * each call. Every upload first ensures the target bucket exists with a READ_ONLY policy, then
 * puts the object under a generated name and returns it for later download or delete calls. The
 * single-argument upload uses a UUID name in the fixed artemis.file.bucket; the others buffer the
 * content in memory and derive the name from its MD5 and the original name through
 * getConstantName. Put, get and remove failures are logged with an ARTEMIS_PORTAL error code and
 * rethrown as PortalRuntimeException holding a ResultCode name.
 */
package com.hikvision.artemis.portal.file.service.impl;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.MinioClientFactory;
import com.hikvision.artemis.portal.common.ResultCode;
import com.hikvision.artemis.portal.documentmgmt.exception.PortalRuntimeException;
import com.hikvision.artemis.portal.documentmgmt.utils.CollectionUtils;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.artemis.portal.util.FileUtil;
import com.hikvision.artemis.portal.util.StringUtils;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import io.minio.MinioClient;
import io.minio.policy.PolicyType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.ConnectException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional
public class FileServiceImpl implements FileService {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(FileServiceImpl.class);

    /**
     * Source of MinIO clients; getMinioClient asks it each time rather than holding one in a
     * field.
     */
    @Autowired
    private MinioClientFactory minioClientFactory;


    /**
     * Names the object with a random UUID plus the extension FileUtil takes from the original
     * name, so the same file uploaded twice yields two objects, unlike the hashed naming of the
     * other overloads. The multipart stream goes straight to MinIO with its declared size and
     * content type.
     */
    @Override
    public String upload(MultipartFile file) {
        //创建bucket桶规则
        createBucketAndPolicy("artemis.file.bucket");
        try {
            String fileName = StringUtils.uuid() + FileUtil.getExtendName(file.getOriginalFilename());
            // 使用目标文件名保存文件
            getMinioClient().putObject("artemis.file.bucket", fileName, file.getInputStream(), file.getSize(), file.getContentType());
            return fileName;
        } catch (Exception e) {
            // Any failure, including reading the multipart stream, is logged and surfaces only as
            // FILE_UPLOAD_FAIL.
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getCode(), ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_UPLOAD_FAIL.name());
        }
    }

    @Override
    public String upload(String bucketName, MultipartFile file) {
        // A null or blank bucket is rejected before any bucket check or storage call.
        if (org.apache.commons.lang.StringUtils.isBlank(bucketName)) {
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        //创建bucket桶规则
        createBucketAndPolicy(bucketName);
        try {
            InputStream fileStream = file.getInputStream();
            // Buffering the whole file lets the same bytes be hashed for the name and then
            // replayed with an exact length from the array stream.
            byte[] bytes = IOUtils.toByteArray(fileStream);
            // The source stream is closed at once since only the copy is used after this.
            IOUtils.closeQuietly(fileStream);
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(bytes);
            String fileName = getConstantName(bytes, file.getOriginalFilename());
            // 使用目标文件名保存文件
            getMinioClient().putObject(bucketName, fileName, arrayInputStream, arrayInputStream.available(), file.getContentType());
            return fileName;
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getCode(), ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_UPLOAD_FAIL.name());
        }
    }


    @Override
    public InputStream download(String bucketName, String fileName) {
        // The returned stream stays open over the stored object; the caller owns it and must close
        // it.
        if (org.apache.commons.lang.StringUtils.isBlank(bucketName) || org.apache.commons.lang.StringUtils.isBlank(fileName)) {
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        InputStream stream;
        try {
            stream = getMinioClient().getObject(bucketName, fileName);
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_EXCEPTION.getCode(), ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_EXCEPTION.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_DOWNLOAD_FAIL.name());
        }
        return stream;
    }

    @Override
    public List<String> batchUpload(String bucketName, List<MultipartFile> files) {
        // Null or empty lists are rejected. Files go one at a time through the hashed
        // MultipartFile overload, which repeats the bucket check; names come back in input order,
        // and a failure midway throws after earlier files are already stored.
        if (org.apache.commons.lang.StringUtils.isBlank(bucketName) || CollectionUtils.isEmpty(files)) {
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        createBucketAndPolicy(bucketName);

        List<String> fileNames = new ArrayList<>();
        for (MultipartFile file : files) {
            fileNames.add(upload(bucketName, file));
        }
        return fileNames;
    }

    @Override
    public void delete(String bucketName, String minioName) {
        if (org.apache.commons.lang.StringUtils.isBlank(bucketName) || org.apache.commons.lang.StringUtils.isBlank(minioName)) {
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        // Takes the generated name an upload returned; removal failures are logged and rethrown as
        // PortalRuntimeException.
        try {
            getMinioClient().removeObject(bucketName, minioName);
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_EXCEPTION.getCode(), ErrorCode.ARTEMIS_PORTAL.DOWNLOAD_FILE_EXCEPTION.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_DOWNLOAD_FAIL.name());
        }
    }

    /**
     * Creates the bucket and sets READ_ONLY when it is absent, or rewrites an existing bucket's
     * policy when it differs. Exceptions are only logged, so the caller carries on to putObject,
     * which then fails if the bucket is unusable.
     */
    private void createBucketAndPolicy(String bucketName) {
        //创建bucket桶规则
        try {
            if (!getMinioClient().bucketExists(bucketName)) {
                getMinioClient().makeBucket(bucketName);
                getMinioClient().setBucketPolicy(bucketName, "", PolicyType.READ_ONLY);
            } else {
                if (!getMinioClient().getBucketPolicy(bucketName, "").equals(PolicyType.READ_ONLY)) {
                    getMinioClient().setBucketPolicy(bucketName, "", PolicyType.READ_ONLY);
                }
            }
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.CREATE_OR_POLICY_BUCKET_FAIL.getCode(), ErrorCode.ARTEMIS_PORTAL.CREATE_OR_POLICY_BUCKET_FAIL.getExplain(), e);
        }
    }

    @Override
    public String upload(String bucketName, File file) {
        // Thrown before any bucket work. The stream opened below is closed here once the stream
        // overload returns or throws.
        if (file == null) {
            throw new NullPointerException("file is null");
        }
        try {
            // The stream overload receives the bare file name without directories; a missing,
            // directory or unreadable path ends as FILE_UPLOAD_FAIL.
            FileInputStream inputStream = new FileInputStream(file);
            try {
                return upload(bucketName, file.getName(), inputStream);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } catch (FileNotFoundException e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getCode(), ErrorCode.ARTEMIS_PORTAL.FILE_NOT_EXISTS.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_UPLOAD_FAIL.name());
        }
    }

    @Override
    public String upload(String bucketName, String fileName, InputStream inputStream) {
        // fileName is not checked here; a null one fails inside getConstantName and is reported as
        // FILE_UPLOAD_FAIL.
        if (org.apache.commons.lang.StringUtils.isBlank(bucketName) || inputStream == null) {
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        //创建bucket桶规则
        createBucketAndPolicy(bucketName);
        try {

            // Reads the caller's stream to its end and closes it, so it cannot be reused; a stream
            // yielding zero bytes is still stored.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            IOUtils.closeQuietly(inputStream);
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(bytes);
            String name = getConstantName(bytes, fileName);
            // 使用目标文件名保存文件
            getMinioClient().putObject(bucketName, name, arrayInputStream, arrayInputStream.available(), "");
            return name;
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getCode(), ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_UPLOAD_FAIL.name());
        }
    }

    @Override
    public String upload(String bucketName, String fileName, byte[] bytes) {
        // Null and empty arrays are both rejected here, though the stream overload accepts an
        // empty stream.
        if (org.apache.commons.lang.StringUtils.isBlank(bucketName) || bytes == null || bytes.length == 0) {
            throw new PortalRuntimeException(ResultCode.ILLEGAL_ARGUMENT.name());
        }
        //创建bucket桶规则
        createBucketAndPolicy(bucketName);
        try {
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(bytes);
            String name = getConstantName(bytes, fileName);
            // 使用目标文件名保存文件
            getMinioClient().putObject(bucketName, name, arrayInputStream, arrayInputStream.available(), "");
            return name;
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getCode(), ErrorCode.ARTEMIS_PORTAL.UPLOAD_FILE_EXCEPTION.getExplain(), e);
            throw new PortalRuntimeException(ResultCode.FILE_UPLOAD_FAIL.name());
        }
    }

    /**
     * 生成常量名称 (一般用于文件名)
     *
     * @param bytes    byte数组
     * @param fullName 原始名称
     */
    private String getConstantName(byte[] bytes, String fullName) throws Exception {
        // Encodes the 16-byte MD5 of the content followed by the UTF-8 bytes of the full name in
        // Base64, so the same content and name always map to the same object name and a repeat
        // upload replaces it.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digBytes = md5.digest(bytes);
        byte[] nameBytes = fullName.getBytes("utf-8");
        byte[] newBytes = new byte[digBytes.length + nameBytes.length];
        System.arraycopy(digBytes, 0, newBytes, 0, digBytes.length);
        System.arraycopy(nameBytes, 0, newBytes, digBytes.length, nameBytes.length);
        String newstr = Base64.getEncoder().encodeToString(newBytes);
        // Strips '=', '/' and '\' from the Base64 text ('+' stays), then appends the part from the
        // last dot: for report.v2.pdf the greedy pattern leaves .pdf, while a name with no dot
        // such as README, or whose only dot is first such as .env, is appended whole.
        return newstr.replaceAll("=|/|\\\\", "") + fullName.replaceAll(".+\\.", ".");
    }

    @Override
    public boolean serviceAvailable() {
        try {
            // Listing buckets serves as the probe; connect exceptions warn without a stack trace,
            // other failures warn with one, and both report false.
            getMinioClient().listBuckets();
            return true;
        } catch (ConnectException e) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.MINIO_NOT_AVAILABLE.getCode(), ErrorCode.ARTEMIS_PORTAL.MINIO_NOT_AVAILABLE.getExplain());
            return false;
        } catch (Exception e) {
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_PORTAL.MINIO_NOT_AVAILABLE.getCode(), ErrorCode.ARTEMIS_PORTAL.MINIO_NOT_AVAILABLE.getExplain(), e);
            return false;
        }
    }

    /**
     * Each call asks the factory again, so one createBucketAndPolicy check may request up to three
     * clients.
     */
    private MinioClient getMinioClient() {
        return minioClientFactory.getClient();
    }
}
