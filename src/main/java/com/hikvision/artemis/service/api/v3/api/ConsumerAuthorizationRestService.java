/*
 * Declares the JAX-RS endpoints under /v3/consumer/authorization that control which APIs a
 * consumer may call. The three writes take the same AuthorizationDTO and differ only by path.
 * According to their operation text, update replaces the existing grants, authorize adds to them
 * and revoke removes them. Two paged reads take a PageRequestById and return the authorized or the
 * unauthorized APIs for that id. JSON is set once at interface level for all five operations.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.service.api.v3.dto.common.PageRequestById;
import com.hikvision.artemis.service.api.v3.dto.consumer.AuthorizationDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.AuthorizedApiDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.UnauthorizedApiDTO;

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
 * @ClassName ConsumerAuthorizationRestService
 * @Description 合作方授权接口
 */
@Api(tags = "合作方权限接口")
@Path("/v3/consumer/authorization")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ConsumerAuthorizationRestService {

    /**
     * 更新合作方授权接口调用权限，会删除已有的接口权限
     *
     * @param authorizationDTO AuthorizationDTO
     * @return 成功为成功状态码
     */
    @POST
    @Path("/update")
    @ApiOperation(value = "更新合作方授予接口调用权限，会删除已有的接口权限")
    @ApiImplicitParams({
            // Per the operation text, this call deletes the consumer's existing grants, so any
            // grant missing from the DTO is lost. Use /authorize to add grants while keeping the
            // current ones.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse updateAuthorization(@ApiParam @Valid AuthorizationDTO authorizationDTO);


    /**
     * 对合作方授予接口调用权限，不会删除已有的接口权限
     *
     * @param authorizationDTO AuthorizationDTO
     * @return 成功为成功状态码
     */
    @POST
    @Path("/authorize")
    @ApiOperation(value = "对合作方授予接口调用权限，不会删除已有的接口权限")
    @ApiImplicitParams({
            // Same body as update, but the existing grants stay in place.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse authorize(@ApiParam @Valid AuthorizationDTO authorizationDTO);


    /**
     * 撤销对合作方授予的接口调用权限
     *
     * @param authorizationDTO AuthorizationDTO
     * @return 失败错误码
     */
    @POST
    @Path("/revoke")
    @ApiOperation(value = "撤销对合作方授予的接口调用权限")
    @ApiImplicitParams({
            // Returns a plain BaseResponse with no data; per the javadoc, a failure shows up only
            // as its error code.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse revoke(@ApiParam @Valid AuthorizationDTO authorizationDTO);

    /**
     * 查询合作方已授权的API信息
     *
     * @param requestById {@link PageRequestById}
     * @return {@link PageResponse<AuthorizedApiDTO>}
     */
    @POST
    @Path("/authorized")
    @ApiOperation(value = "根据id查询合作方已授权的API信息")
    @ApiImplicitParams({
            // This read and the unauthorized one below share PageRequestById, so the same id and
            // paging fields drive both lists.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    PageResponse<AuthorizedApiDTO> authorizedApi(@ApiParam @Valid PageRequestById requestById);

    /**
     * 查询合作方未授权的API信息
     *
     * @param requestById {@link PageRequestById}
     * @return {@link PageResponse<UnauthorizedApiDTO>}
     */
    @POST
    @Path("/unauthorized")
    @ApiOperation(value = "根据id查询合作方未授权的API信息")
    @ApiImplicitParams({
            // Returns UnauthorizedApiDTO items, a different element type from the authorized list.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    PageResponse<UnauthorizedApiDTO> unauthorizedApi(@ApiParam @Valid PageRequestById requestById);

}
