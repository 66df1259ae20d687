package com.hikvision.artemis.portal.file.service;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Object-storage operations. Every upload returns the stored object name, and callers must keep it
 * to download or delete the object later.
 */
public interface FileService {

    /**
     * 上传文件
     *
     * @param bucketName
     * @param file
     *
     * @return minio里的文件名
     */
    String upload(String bucketName, MultipartFile file);

    /**
     * 上传文件
     *
     * @param bucketName
     * @param file
     * @return minio里的文件名
     */
    String upload(String bucketName, File file);

    /**
     * 上传文件流
     *
     * @param bucketName
     * @param fileName
     * @param inputStream
     * @return minio里的文件名
     */
    String upload(String bucketName, String fileName, InputStream inputStream);

    /**
     * 上传文件
     *
     * @param bucketName
     * @param fileName
     * @param bytes
     * @return minio里的文件名
     */
    String upload(String bucketName, String fileName, byte[] bytes);

    /**
     * 上传文件
     *
     * @param file
     * @return minio里的文件名(UUID)
     */
    String upload(MultipartFile file);

    /**
     * 下载文件
     *
     * @param bucketName
     * @param fileName
     * @return
     */
    InputStream download(String bucketName, String fileName);

    /**
     * 批量上传文件
     *
     * @param bucketName
     * @param files
     * @return
     */
    List<String> batchUpload(String bucketName, List<MultipartFile> files);

    /**
     * 删除文件
     *
     * @param bucketName
     * @param minioName
     */
    void delete(String bucketName, String minioName);

    /**
     * Meant as a reachability probe: it reports false instead of throwing when storage cannot be
     * reached.
     */
    boolean serviceAvailable();
}
