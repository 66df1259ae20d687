package com.hikvision.artemis.portal.documentmgmt.exception;

/**
 * 文档不存在
 */
public class DocumentNotExistsException extends Exception {
}
