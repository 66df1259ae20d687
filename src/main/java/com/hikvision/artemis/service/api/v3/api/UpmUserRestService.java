/*
 * Declares the JAX-RS contract under /v3/upm for looking up platform users, either by a fuzzy
 * match on the user name or all at once. Both operations return an unpaged ListResponse of
 * UpmUserDTO.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.FuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.bic.UpmUserDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * 平台用户相关接口
 */
@Api(tags = "平台用户接口")
@Path(value = "/v3/upm")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface UpmUserRestService {

    /**
     * 根据用户名关键字模糊搜索用户信息
     *
     * @param request 用户名关键字
     * @return 用户列表
     */
    @POST
    @Path(value = "/user/search/name")
    @ApiOperation("根据用户名关键字模糊搜索用户信息")
    @ApiImplicitParams({
            // The FuzzySearchDTO argument carries no @Valid, so no Bean Validation is applied to
            // it before the call.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    ListResponse<UpmUserDTO> fuzzySearchUpmUserByUserName(@ApiParam(value = "用户名关键字") FuzzySearchDTO request);


    /**
     * 查询所有用户信息
     *
     * @return 用户列表
     */
    @POST
    @Consumes("*/*")
    @Path(value = "/users")
    @ApiOperation("查询所有用户信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string"),
    })
    ListResponse<UpmUserDTO> findAllUpmUser();

}
