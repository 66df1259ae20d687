/*
 * Serializable list payload pairing an optional total count with a list of items. Both fields are
 * left out of the JSON when null, and total is written before list. The static build methods
 * accept the total as Long or Integer.
 */
package com.hikvision.artemis.rest.common.dto.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 返回数组数据
 */
public class ListData<T> implements Serializable {

    /**
     * Declares the serialized form version for Java serialization.
     */
    private static final long serialVersionUID = 2315800231207825478L;
    /**
     * 数据总条数（长整型）；
     */
    @ApiModelProperty(value = "数据总条数", example = "5689", allowableValues = "[1,infinity)", position = 0)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(index = 1)
    private Long total;

    /**
     * json数据列表；
     */
    @ApiModelProperty(value = "数组数据", position = 99)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(index = 99)
    private List<T> list;

    /**
     * 获取 数据总条数
     *
     * @return 数据总条数
     */
    public Long getTotal() {
        return total;
    }

    /**
     * 赋值 数据总条数
     *
     * @param total 数据总条数
     * @return 返回数组数据
     */
    public ListData<T> setTotal(Long total) {
        // Null is allowed and means the total is left out of the JSON.
        this.total = total;
        return this;
    }

    /**
     * 获取 json数据列表
     *
     * @return json数据列表
     */
    public List<T> getList() {
        return list;
    }

    /**
     * 赋值 json数据列表
     *
     * @param list json数据列表
     * @return 返回数组数据
     */
    public ListData<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    /**
     * 构建数组数据
     *
     * @param total 数据总条数
     * @param list  json数据列表
     * @return 返回数组数据
     */
    public static <T> ListData<T> build(Long total, List<T> list) {
        // Calling build with a bare null total matches both the Long and the Integer overload and
        // needs a cast to compile.
        return new ListData<T>().setTotal(total).setList(list);
    }

    public static <T> ListData<T> build(Integer total, List<T> list) {
        // Widens an Integer to Long while keeping null: build(5, list) stores 5L, and
        // build((Integer) null, list) stores null, so no total is written.
        return new ListData<T>().setTotal(total == null ? null : total.longValue()).setList(list);
    }
}
