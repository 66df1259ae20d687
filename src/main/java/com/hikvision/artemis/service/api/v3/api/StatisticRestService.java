/*
 * Declares the JAX-RS contract under /v3/statistic for reading call records and for reading or
 * changing the call-statistics setting. Records are fetched one at a time by ID, or as pages
 * filtered by StatisticSearchCondition. The setting is read as a single Boolean and written
 * through StatisticStatusDTO. The write returns a CommonConfigDTO instead of the Boolean that the
 * read gives.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.service.api.v3.dto.common.CommonConfigDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.statistic.CallStatisticDTO;
import com.hikvision.artemis.service.api.v3.dto.statistic.StatisticSearchCondition;
import com.hikvision.artemis.service.api.v3.dto.statistic.StatisticStatusDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * <p>Title: StatisticRestService</p>
 * <p>Description: 调用统计rest接口</p>
 */
@Api(tags = "调用统计")
@Path(value = "/v3/statistic")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface StatisticRestService {

    /**
     * 根据id查询调用详情
     *
     * @param request 请求
     * @return 详情信息
     */
    @POST
    @Path(value = "/search/id")
    @ApiOperation("根据ID查询调用详情")
    @ApiImplicitParams({
            // The ID travels in a SearchByIdDTO body, and one CallStatisticDTO comes back inside
            // DataResponse.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<CallStatisticDTO> searchById(@ApiParam @Valid SearchByIdDTO request);

    /**
     * 根据过滤条件调用详情
     *
     * @param condition 过滤条件
     * @return 详情列表
     */
    @POST
    @Path(value = "/filter")
    @ApiOperation("根据过滤条件调用详情")
    @ApiImplicitParams({
            // Filter fields and paging both come from StatisticSearchCondition, so results arrive
            // one page at a time.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    PageResponse<CallStatisticDTO> searchByConditions(@ApiParam @Valid StatisticSearchCondition condition);

    /**
     * 查询调用统计配置
     *
     * @return 状态
     */
    @POST
    @Path(value = "/queryCallStatisticConfig")
    @ApiOperation("查询调用统计配置")
    @ApiImplicitParams({
            // There is no request parameter, so no body is read. The setting comes back as a bare
            // Boolean inside DataResponse.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<Boolean> queryCallStatisticConfig();

    /**
     * 更新调用统计配置
     *
     * @param status 状态
     * @return 更新后的配置
     */
    @POST
    @Path(value = "/updateCallStatisticConfig")
    @ApiOperation("更新调用统计配置")
    @ApiImplicitParams({
            // Unlike queryCallStatisticConfig, which returns the Boolean form, this returns the
            // stored setting as a CommonConfigDTO.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<CommonConfigDTO> updateCallStatisticConfig(@ApiParam @Valid StatisticStatusDTO status);

}
