/*
 * Declares the JAX-RS contract for API providers under /v3/provider, using the same POST-and-JSON
 * style as the other v3 services. Providers are created, updated, looked up by ID or paged, and
 * deleted in batches. Deletion is documented to fail with an error code when a provider does not
 * exist or still has APIs linked. Clients can therefore call checkBeforeDelete first with the same
 * ID list and deal with the providers it reports before calling delete.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ProviderBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ProviderUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.CheckResult;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ProviderDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * <p>Title: ProviderRestService</p>
 * <p>Description: 提供方rest接口</p>
 */
@Api(tags = "提供方接口")
@Path(value = "/v3/provider")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ProviderRestService {

    /**
     * 添加提供方
     *
     * @param provider 提供方信息
     * @return 添加后的数据
     */
    @POST
    @Path(value = "/add")
    @ApiOperation("新增提供方信息")
    @ApiImplicitParams({
            // add takes ProviderBaseDTO and update takes the separate ProviderUpdateDTO, while
            // both return the full ProviderDTO.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<ProviderDTO> add(@ApiParam @Valid ProviderBaseDTO provider);

    /**
     * 删除提供方
     *
     * @param providerIds 提供方id列表
     * @return void
     */
    @POST
    @Path(value = "/delete")
    @ApiOperation(value = "删除提供方信息。如提供方不符合删除条件，则会返回错误码。可以先调用/check/beforeDelete接口检测提供方是否可以被删除。")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n本接口可能出现的错误码如下：\n" +
                    "0x02401a20 : 提供方不存在\n" +
                    "0x02401a21 : 提供方不合法（提供方已关联API）")
    })
    @ApiImplicitParams({
            // According to the ApiResponses text, failures are reported as error codes inside a
            // response with HTTP status 200, so callers must check the returned code and not only
            // the status. The ID array must be non-empty, or validation rejects it.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    BaseResponse delete(@ApiParam(value = "提供方ID数组") @Valid @NotEmpty List<Long> providerIds);

    /**
     * 更新提供方
     *
     * @param provider 提供方信息
     * @return 更新后的信息
     */
    @POST
    @Path(value = "/update")
    @ApiOperation("更新提供方信息")
    @ApiImplicitParams({
            // The request type (ProviderUpdateDTO) differs from the response type (ProviderDTO),
            // so a client builds the update body separately from a fetched provider.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<ProviderDTO> update(@ApiParam @Valid ProviderUpdateDTO provider);

    /**
     * 根据id查询提供方详细信息
     *
     * @param request 查询请求
     * @return 查询出来的提供方信息
     */
    @POST
    @Path(value = "/search/id")
    @ApiOperation("根据提供方ID查询详细信息")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n本接口可能出现的错误码如下：\n" +
                    "0x02401a20 : 提供方不存在")
    })
    @ApiImplicitParams({
            // An unknown ID is documented to come back as error code 0x02401a20, the same code
            // delete reports for a missing provider.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    DataResponse<ProviderDTO> searchById(@ApiParam @Valid SearchByIdDTO request);

    /**
     * 分页查询
     *
     * @param request 分页请求参数
     * @return 查询出来的信息
     */
    @POST
    @Path(value = "/getByPage")
    @ApiOperation("分页获取提供方信息")
    @ApiImplicitParams({
            // Uses the shared PageRequest type, not a provider-specific condition, and returns one
            // page of ProviderDTO.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    PageResponse<ProviderDTO> getByPage(@ApiParam @Valid PageRequest request);

    /**
     * 检测提供方是否可以被删除
     *
     * @param providerIds 提供方id列表
     * @return 检测结果
     */
    @POST
    @Path(value = "/check/beforeDelete")
    @ApiOperation("检测提供方是否可以被删除,返回结果只返回不能删除的提供方信息")
    @ApiImplicitParams({
            // According to its operation text, only providers that cannot be deleted appear in the
            // result, each as a CheckResult. An empty list therefore means the whole batch may be
            // passed to delete. The ID array must be non-empty.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    ListResponse<CheckResult> checkBeforeDelete(@ApiParam(value = "提供方ID数组")
    @Valid @NotEmpty List<Long> providerIds);
}
