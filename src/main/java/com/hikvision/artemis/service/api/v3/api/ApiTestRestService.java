/*
 * Declares two POST operations, plus and minus, under /v3/test, both hidden from Swagger by the
 * tag's hidden flag. They take Integer arguments from the query string and headers and wrap an
 * Integer in DataResponse. There are no interface-level media types, so each method sets its own
 * @Produces.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.DataResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * @ClassName ApiTestRestService
 */
@Api(tags = "测试接口", hidden = true)
@Path("/v3/test")
public interface ApiTestRestService {

    @Path("/plus")
    @POST
    @Produces("application/json;charset=utf-8")
    @ApiImplicitParams({
        @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    })
    DataResponse<Integer> plus(@NotNull @QueryParam("a") Integer a, @NotNull@QueryParam("b") Integer b, @HeaderParam("c") Integer c);

    @Path("/minus")
    @POST
    @Produces("application/json")
    @ApiImplicitParams({
        @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    })
    DataResponse<Integer> minus(@NotNull @QueryParam("a") Integer a, @NotNull @HeaderParam("b") Integer b);

}
