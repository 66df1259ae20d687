package com.hikvision.artemis.rest.common.dto.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 返回分页数据
 */
@JsonPropertyOrder("total,pageNo,pageSize,list")
public class PageData<T> extends ListData<T> {

    /**
     * The index values set the JSON order: total 1, pageNo 3, pageSize 5, list 99.
     */
    private static final long serialVersionUID = -2134464924647746611L;

    /**
     * 当前页码；
     */
    @ApiModelProperty(value = "当前页码，从1开始", example = "1", allowableValues = "[1,infinity)", position = 3)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(index = 3)
    private Integer pageNo;

    /**
     * 页面大小 当前页记录数；
     */
    @ApiModelProperty(value = "当前页记录数", example = "10", allowableValues = "[1,infinity)", position = 5)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(index = 5)
    private Integer pageSize;

    /**
     * Declaring index 99 again on the getter keeps list after the pageNo and pageSize fields added
     * by this class.
     */
    @Override
    @JsonProperty(index = 99)
    public List<T> getList() {
        return super.getList();
    }

    /**
     * 获取 页面大小 当前页记录数
     *
     * @return 页面大小 当前页记录数
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * 赋值 页面大小 当前页记录数
     *
     * @param pageSize 页面大小 当前页记录数
     * @return 返回分页数据
     */
    public PageData<T> setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * 获取 当前页码
     *
     * @return 当前页码
     */
    public Integer getPageNo() {
        return pageNo;
    }

    /**
     * 赋值 当前页码
     *
     * @param pageNo 当前页码
     * @return 返回分页数据
     */
    public PageData<T> setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    /**
     * 构建分页数据
     *
     * @param pageSize 页面大小 当前页记录数
     * @param pageNo   当前页码
     * @param total    数据总条数
     * @param list     json数据列表
     * @return 返回分页数据
     */
    public static <T> PageData<T> build(Integer pageSize, Integer pageNo, Long total, List<T> list) {
        // The arguments come as pageSize then pageNo, the reverse of the JSON order. Both are
        // Integer, so swapped arguments still compile.
        PageData<T> res = new PageData<T>().setPageSize(pageSize).setPageNo(pageNo);
        // setTotal and setList return ListData<T>, so they are chained separately from the
        // PageData setters.
        res.setTotal(total).setList(list);
        return res;
    }
}
