/*
 * Declares one GET endpoint at /v3/oauth/token that reads the caller's appkey from a request
 * header and returns untyped data in a DataResponse. The hidden flag keeps it out of the generated
 * Swagger listing, and no @Consumes is declared because the request carries no body.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.DataResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = "系统服务",hidden = true)
@Path("/v3/oauth")
@Produces(MediaType.APPLICATION_JSON)
public interface OAuthTokenRestService {

    @GET
    @Path("/token")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<Object> token(@HeaderParam("appkey") String appKey);
}
