/*
 * Exposes one read-only POST endpoint under /v3/domain that takes no request body and returns the
 * list of network domains inside a DataResponse.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.service.api.v3.dto.consumer.resp.NetDomainDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = "多网域接口")
@Path("/v3/domain")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface DomainRestService {

    /**
     * The call carries only the documented token header, so every caller gets the same full list;
     * the method offers no filter or paging.
     */
    @POST
    @Path("/getDomain")
    @ApiOperation(value = "获取多网域")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<List<NetDomainDTO>> getDomain();

}
