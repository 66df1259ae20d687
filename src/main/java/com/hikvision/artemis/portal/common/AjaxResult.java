/*
 * Serializable response envelope whose fluent setters allow chained building; the factory methods
 * preset status, result and a result code for the three outcomes.
 */
package com.hikvision.artemis.portal.common;

import java.io.Serializable;

public class AjaxResult implements Serializable {
    private int status;
    private int result;
    private String resultCode;
    private String msg;
    private Object data;

    public int getStatus() {
        return status;
    }

    public AjaxResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getResult() {
        return result;
    }

    public AjaxResult setResult(int result) {
        this.result = result;
        return this;
    }

    public String getResultCode() {
        return resultCode;
    }

    public AjaxResult setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public AjaxResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Object getData() {
        return data;
    }

    public AjaxResult setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * Starts every preset with status 1, which the fail and error presets then overwrite.
     */
    public static AjaxResult build() {
        return new AjaxResult().setStatus(1);
    }

    /**
     * The result code is the enum constant's name, for example SUCCESS, not its numeric code 1001.
     */
    public static AjaxResult buildSuccess() {
        return build().setStatus(1).setResult(1).setResultCode(ResultCode.SUCCESS.name());
    }

    /**
     * Fail maps to 0, 0 and FAIL and error to 2, 2 and ERROR, so status and result carry the same
     * number in each preset.
     */
    public static AjaxResult buildFail() {
        return build().setStatus(0).setResult(0).setResultCode(ResultCode.FAIL.name());
    }

    public static AjaxResult buildError() {
        return build().setStatus(2).setResult(2).setResultCode(ResultCode.ERROR.name());
    }
}
