/*
 * Declares the JAX-RS contract under /v3/policy for rate-limiting policies: create, delete,
 * update, paged search, per-API search, lookup by ID, and applying a policy to interfaces. Every
 * operation is a POST with JSON in and out, including reads, so IDs travel in the request body
 * rather than the path. Where the runtime has Bean Validation enabled, arguments marked @Valid are
 * checked before the implementation runs.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.ApplyPolicyReq;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicySearchCondition;
import com.hikvision.artemis.service.api.v3.dto.policy.SearchByApiReq;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * <p>Title: PolicyRestService</p>
 * <p>Description: 限流策略rest接口</p>
 */
@Api(tags = "限流策略接口")
@Path(value = "/v3/policy")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface PolicyRestService {

    /**
     * 添加限流策略信息
     *
     * @param policy 限流策略信息DTO
     * @return 限流策略信息DTO
     */
    @POST
    @Path(value = "/add")
    @ApiOperation("新增限流策略")
    @ApiImplicitParams({
            // This is Swagger documentation only and does not check the token by itself. add takes
            // PolicyBaseDTO but returns PolicyDTO, the same type update accepts.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<PolicyDTO> add(@ApiParam @Valid PolicyBaseDTO policy);

    /**
     * 删除限流策略信息
     *
     * @param policyIds 限流策略信息ID列表
     * @return void
     */
    @POST
    @Path(value = "/delete")
    @ApiOperation("删除限流策略。")
    @ApiImplicitParams({
            // The body is a bare JSON array of policy IDs, for example [3, 7]. @NotEmpty rejects a
            // missing or empty array before the implementation runs, and the reply is only a
            // BaseResponse status with no data.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    BaseResponse delete(@ApiParam(value = "限流策略ID数组") @NotEmpty @Valid List<Long> policyIds);

    /**
     * 更新限流策略信息
     *
     * @param policy 限流策略信息DTO
     * @return 更新后的信息
     */
    @Path(value = "/update")
    @POST
    @ApiOperation("更新限流策略")
    @ApiImplicitParams({
            // Takes the full PolicyDTO rather than the base DTO, and returns the stored policy
            // inside DataResponse.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<PolicyDTO> update(@ApiParam @Valid PolicyDTO policy);

    /**
     * 根据条件查询限流策略信息
     *
     * @param condition 限流策略信息查询条件DTO
     * @return 限流策略信息列表
     */
    @POST
    @Path(value = "/search/condition")
    @ApiOperation("根据条件分页检索限流策略")
    @ApiImplicitParams({
            // Filter conditions and paging arrive in one PolicySearchCondition body, and the
            // result is a single page of policies rather than the whole set.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    PageResponse<PolicyDTO> searchByCondition(@ApiParam @Valid PolicySearchCondition condition);

    /**
     * 查询合作方已授权接口的限流策略
     */
    @POST
    @Path(value = "/search/api")
    @ApiOperation("查询合作方已授权接口的限流策略")
    @ApiImplicitParams({
            // Unlike the paged search, this returns an unpaged ListResponse for the APIs selected
            // by SearchByApiReq.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    ListResponse<PolicyDTO> searchByApi(@ApiParam @Valid SearchByApiReq request);

    /**
     * 根据ID查询限流策略信息
     *
     * @param request 限流策略ID查询请求
     * @return 限流策略信息DTO
     */
    @POST
    @Path(value = "/search/id")
    @ApiOperation("根据ID查询限流策略信息")
    @ApiImplicitParams({
            // The ID is wrapped in SearchByIdDTO, the same request type that the provider and
            // statistic lookups use.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<PolicyDTO> searchById(@ApiParam @Valid SearchByIdDTO request);

    /**
     * 应用限流策略
     *
     * @param req ApplyPolicyReq
     * @return void
     */
    @POST
    @Path(value = "/apply")
    @ApiOperation("为接口设置限流策略")
    @ApiImplicitParams({
            // Like delete, this returns only a BaseResponse status with no data.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    BaseResponse apply(@ApiParam @Valid ApplyPolicyReq req);

}
