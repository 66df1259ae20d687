package com.hikvision.artemis.rest.common.error;

/**
 * Policy (rate limit) errors, each binding a RestErrorCode value to the message sent with it.
 */
public enum PolicyCode {
    NAME_EXIST(RestErrorCode.POLICY_NAME_EXIST, "The policy name has been used."),
    NOT_EXIST(RestErrorCode.POLICY_NOT_EXIST, "The policy does not exist.");

    private String code;

    private String msg;

    PolicyCode(String code, String msg) {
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
