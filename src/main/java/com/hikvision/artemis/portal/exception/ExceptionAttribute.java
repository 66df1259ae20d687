/*
 * Shared string constants naming the download category and download file subjects.
 */
package com.hikvision.artemis.portal.exception;

/**
 * 异常属性类
 *
 */
public interface ExceptionAttribute {

	String DOWNLOAD_CATEGORY = "Download category";//下载分类

	String DOWNLOAD_FILE = "Download file";//下载文件

}
