/*
 * Pairs download-category, upload and download failures with a RestErrorCode string and an English
 * message, exposed as public fields and through getters.
 */
package com.hikvision.artemis.rest.common.error;

public enum DownloadCode {
    /**
     * NAME_EXIST maps to DOWNLOAD_CAT_EXIST, the code for a category name that is already taken.
     */
    NOT_EXIST(RestErrorCode.DOWNLOAD_CAT_NOT_EXIST, "The download category does not exist."), NAME_EXIST(
        RestErrorCode.DOWNLOAD_CAT_EXIST,
        "The download category has been used."), FILE_NOT_EXIST(
        RestErrorCode.DOWNLOAD_FILE_NOT_EXIST, "The download file does not exist."),
    UPLOAD_EXCEPTION(RestErrorCode.UPLOAD_FILE_ERROR, "Upload file Exception."),
    DOWNLOAD_EXCEPTION(RestErrorCode.DOWNLOAD_FILE_ERROR, "Dwnload file Exception.");

    public String code;

    public String msg;


    DownloadCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }


    public String getMsg() {
        return msg;
    }
}
