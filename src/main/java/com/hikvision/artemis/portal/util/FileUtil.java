/*
 * Builds object URLs as endpoint/bucket/fileName, singly or over a list, and extracts a file
 * name's extension.
 */
package com.hikvision.artemis.portal.util;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 文件操作
 */
public class FileUtil {

    public static String getExtendName(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        // 没有扩展名时返回空串
        if (dotIndex < 0) {
            return "";
        }
        // The dot is kept, from the last one: "a.tar.gz" gives ".gz".
        return fileName.substring(dotIndex);
    }

    public static String getURL(String minioEndpoint, String bucketName, String fileName) {
        // Adds the slash only when missing, so endpoints with or without one give the same URL.
        String endpoint = minioEndpoint.endsWith("/") ? minioEndpoint : minioEndpoint + "/";
        return endpoint + bucketName + "/" + fileName;
    }

    public static List<String> getURLs(String minioEndpoint, String bucketName, List<String> fileNames) {
        return fileNames.stream().map(f -> getURL(minioEndpoint, bucketName, f)).collect(Collectors.toList());
    }


}
