/*
 * Stand-in for the maker's common library (com.hikvision.ga.common), which no registry serves.
 * The JSON envelope {code, msg, data} of the platform's REST answers and of the REST errors.
 */
package com.hikvision.ga.common;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * First argument of the four-argument constructor. Its only caller passes 0 and nothing reads
     * it back, so it has no accessor and stays out of the JSON envelope.
     */
    private int status;

    private String code;

    private String msg;

    private T data;

    public BaseResult() {
    }

    public BaseResult(int status, String code, String msg, T data) {
        this.status = status;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
