/*
 * Paging request with a 1-based page number and a page size, both declared as at least 1 for Bean
 * Validation and documented for Swagger.
 */
package com.hikvision.artemis.rest.common.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.Min;

/**
 * 分页请求对象
 */
@ApiModel(description = "分页请求")
public class PageRequest implements Serializable {

    private static final long serialVersionUID = -4744605491602393123L;

    /**
     * 指定分页从第几页开始
     */
    @Min(1)
    @ApiModelProperty(value = "指定分页从第几页开始", example = "1", required = true, allowableValues = "[1,infinity)")
    private int pageNo;

    /**
     * 每页返回的数据条数
     */
    @Min(1)
    @ApiModelProperty(value = "每页返回的数据条数", example = "20", required = true, allowableValues = "[1,infinity)")
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The setter itself accepts any int, including 0 or negatives; only a validation pass enforces
     * the minimum.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
