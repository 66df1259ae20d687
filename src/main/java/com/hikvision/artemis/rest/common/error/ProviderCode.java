/*
 * Enum of provider errors; each constant pairs a code taken from RestErrorCode with a fixed
 * English message, read through getCode and getMsg.
 */
package com.hikvision.artemis.rest.common.error;

/**
 * Provider errors, each binding a RestErrorCode value to the message sent with it.
 */
public enum ProviderCode {
    NAME_EXIST(RestErrorCode.PROVIDER_NAME_EXIST, "The provider name has been used."),
    SERVICEID_EXIST(RestErrorCode.PROVIDER_SERVICEID_EXIST, "The provider service id has been used."),
    NOT_EXIST(RestErrorCode.PROVIDER_NOT_EXIST, "The provider does not exist."),
    CONTAINS_API(RestErrorCode.PROVIDER_CONTAINS_API, "The provider contains apis.");

    /**
     * Both fields are set only by the constructor and have no setters, so each constant's pair
     * never changes.
     */
    private String code;

    private String msg;

    ProviderCode(String code, String msg) {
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
