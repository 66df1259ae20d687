/*
 * Pairs each document-related failure with its RestErrorCode string and an English message.
 */
package com.hikvision.artemis.rest.common.error;

public enum DocumentCode {
    NOT_EXIST(RestErrorCode.DOCUMENT_NOT_EXIST, "The document does not exist."), PARENT_NOT_EXIST(
        RestErrorCode.DOCUMENT_PARENT_NOT_EXIST, "The document's parent document does not exist."),
    EXPORT_EXCEPTION(RestErrorCode.DOCUMENT_EXPORT_ERROR, "Export document Exception."), NAME_EXIST(
        RestErrorCode.DOCUMENT_NAME_EXIST, "The document name is same with sibling's name.");

    /**
     * Callers read the code and message through these public fields directly, as this enum defines
     * no getter methods.
     */
    public String code;

    public String msg;

    DocumentCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

}
