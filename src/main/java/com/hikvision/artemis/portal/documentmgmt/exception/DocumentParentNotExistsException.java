package com.hikvision.artemis.portal.documentmgmt.exception;

/**
 * 文档父类不存在
 */
public class DocumentParentNotExistsException extends Exception {
}
