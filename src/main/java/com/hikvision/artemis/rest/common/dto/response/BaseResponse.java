package com.hikvision.artemis.rest.common.dto.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 返回 json 格式数据
 */
@ApiModel(description = "返回数据")
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 5067469728986174096L;

    /**
     * 状态码。
     * 0 - 成功；
     * 其他请参考错误码表
     */
    @ApiModelProperty(value = "状态码。\n 0 - 成功；\n其他请参考错误码表", example = "0", required = true, position = 0)
    @JsonProperty(index = 0 + 1)
    private String code;

    /**
     * The JSON order comes from the index: code is 1 and msg is 3, and DataResponse puts data at
     * 99. The gaps leave room for subclass fields.
     */
    @ApiModelProperty(value = "消息", example = "success", required = true, position = 1)
    @JsonProperty(index = 1 + 2)
    private String msg;

    /**
     * 获取 状态码
     *
     * @return 状态码
     */
    public String getCode() {
        return code;
    }

    /**
     * 赋值 状态码
     *
     * @param code 状态码
     * @return 返回数据
     */
    public BaseResponse setCode(String code) {
        this.code = code;
        // Setters return this so calls can be chained. Subclasses override them to narrow the
        // return type.
        return this;
    }

    /**
     * 获取 消息
     *
     * @return 消息
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 赋值 消息
     *
     * @param msg 消息
     * @return 返回数据
     */
    public BaseResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * 成功
     *
     * @return 返回数据
     */
    public static BaseResponse success() {
        // Success is the string code "0" with the message "success".
        return new BaseResponse().setCode("0").setMsg("success");
    }

    /**
     * 构建
     *
     * @param code 状态码
     * @param msg  消息
     * @return 返回数据
     */
    public static BaseResponse build(String code, String msg) {
        return new BaseResponse().setCode(code).setMsg(msg);
    }

}
