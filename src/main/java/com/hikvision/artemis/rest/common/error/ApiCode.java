/*
 * Pairs each API-related failure with a shared error code string from RestErrorCode and an English
 * message, so callers can report both through getCode and getMsg.
 */
package com.hikvision.artemis.rest.common.error;

public enum ApiCode {
    /**
     * GROUP_CONTAINS_CHILDREN here carries the API-area code, which is distinct from the
     * group-area code GroupCode uses for a similar failure.
     */
    NAME_EXIST(RestErrorCode.API_NAME_EXIST, "The api name has been used."), PROVIDER_NOT_EXIST(
        RestErrorCode.API_PROVIDER_NOT_EXIST, "The api's provider does not exist."), NOT_EXIST(
        RestErrorCode.API_NOT_EXIST, "The api does not exist."), GROUP_NOT_EXIST(RestErrorCode.API_GROUP_NOT_EXIST,
        "The api's group does not exist."), GROUP_CONTAINS_CHILDREN(
        RestErrorCode.API_GROUP_CONTAINS_CHILDREN, "The api's group contains sub groups."), IMPORT_PARSE_ERROR(
        RestErrorCode.API_IMPORT_PARSE_ERROR, "Parse file error.Please check the content format."), PATH_EXIST(
        RestErrorCode.API_PATH_EXIST, "The api path has been used.");

    private String code;

    private String msg;

    ApiCode(String code, String msg) {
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
