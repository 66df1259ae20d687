/*
 * Generic JSON response that adds a data payload to the code and message of BaseResponse. The
 * overridden setters return DataResponse<T>, so the static factories can chain setData, setCode
 * and setMsg in any order. success uses code "0", and fail uses "-1" unless a code is given.
 */
package com.hikvision.artemis.rest.common.dto.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 返回 json 格式数据
 */
@ApiModel(description = "返回数据")
public class DataResponse<T> extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 5067469728986074096L;

    /**
     * Index 99 serializes data after code and msg, and a null payload leaves the data key out of
     * the JSON.
     */
    @ApiModelProperty(value = "数据", position = 3)
    @JsonProperty(index = 3 + 96)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private T data;

    @Override
    public String getCode() {
        return super.getCode();
    }

    /**
     * Narrows the return type so a chain like setCode(c).setData(d) keeps access to setData.
     */
    @Override
    public DataResponse<T> setCode(String code) {
        super.setCode(code);
        return this;
    }

    @Override
    public String getMsg() {
        return super.getMsg();
    }

    @Override
    public DataResponse<T> setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    public T getData() {
        return data;
    }

    public DataResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    /**
     * 构建
     *
     * @param data 数据内容
     * @return 返回数据
     */
    public static <T> DataResponse<T> build(T data) {
        // Sets only the payload; code and msg stay null.
        return new DataResponse<T>().setData(data);
    }

    /**
     * @param data 数据内容
     * @return 返回数据
     */
    public static <T> DataResponse<T> success(T data) {
        return new DataResponse<T>().setData(data).setCode("0").setMsg("success");
    }


    public static <T> DataResponse<T> fail() {
        // Default failure with code "-1" and message "error" and no data key in the JSON.
        return new DataResponse<T>().setCode("-1").setMsg("error");
    }

    /**
     * 返回失败数据
     *
     * @param msg 消息
     * @return 返回失败数据
     */
    public static <T> DataResponse<T> fail(String msg) {
        return new DataResponse<T>().setCode("-1").setMsg(msg);
    }

    /**
     * 返回失败数据
     *
     * @param code 状态码
     * @param msg  消息
     * @return 返回失败数据
     */
    public static <T> DataResponse<T> fail(String code, String msg) {
        return new DataResponse<T>().setCode(code).setMsg(msg);
    }
}
