package com.hikvision.artemis.service.api.v3.dto.apimgr.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 检查结果
 *
 */
@ApiModel
public class CheckResult {

    /**
     * 唯一id
     */
    @ApiModelProperty(value = "id", readOnly = true, example = "23")
    private Long id;

    /**
     * 错误码
     */
    @ApiModelProperty(value = "错误码", readOnly = true, example = "0x1300001")
    private String code;

    /**
     * 错误信息
     */
    @ApiModelProperty(value = "错误信息（英文）", readOnly = true, example = "The target is not exists.")
    private String msg;

    /**
     * The no-arg constructor leaves id, code and msg null, so reflection-based deserializers can
     * build the object and fill it through the setters.
     */
    public CheckResult() {
    }

    /**
     * 构造检查结果
     *
     * @param id   id
     * @param code 错误码
     * @param msg  错误信息
     */
    public CheckResult(final Long id, final String code, final String msg) {
        // Values are stored as given with no check, so a null code or msg passes through
        // unchanged.
        this.id = id;
        this.code = code;
        this.msg = msg;
    }

    /**
     * get the id
     *
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * set the id
     *
     * @param id id
     * @return 本对象，支持链式访问
     */
    public CheckResult setId(final Long id) {
        this.id = id;
        return this;
    }

    /**
     * get the error code
     *
     * @return error code
     */
    public String getCode() {
        return code;
    }

    /**
     * set the error code
     *
     * @param code error code
     * @return 本对象，支持链式
     */
    public CheckResult setCode(final String code) {
        this.code = code;
        return this;
    }

    /**
     * get the msg
     *
     * @return msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * set the msg
     *
     * @param msg 错误信息
     * @return 本对象，支持链式
     */
    public CheckResult setMsg(final String msg) {
        this.msg = msg;
        return this;
    }

}
