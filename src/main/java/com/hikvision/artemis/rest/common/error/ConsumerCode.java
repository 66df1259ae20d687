/*
 * Pairs each consumer-related failure with its RestErrorCode string and an English message, read
 * back through getCode and getMsg.
 */
package com.hikvision.artemis.rest.common.error;

public enum ConsumerCode {
    NOT_EXIST(RestErrorCode.CONSUMER_NOT_EXIST, "The consumer does not exist."),
    NAME_EXIST(RestErrorCode.CONSUMER_NAME_EXIST, "The consumer name has been used."), APP_KEY_EXIST(
        RestErrorCode.CONSUMER_APP_KEY_EXIST, "The consumer appkey has been used."),
    IMPORT_FILE_ILLEAGL(RestErrorCode.CONSUMER_IMPORT_FILE_ILLEAGL,
                        "The import file content illegal");

    private String code;

    private String msg;

    /**
     * Both values are fixed per constant when the enum class loads, and nothing here reassigns
     * them afterwards.
     */
    ConsumerCode(String code, String msg) {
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
