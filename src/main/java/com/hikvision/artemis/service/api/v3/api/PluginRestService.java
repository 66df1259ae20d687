/*
 * Declares three bodiless POST endpoints under /v3/plugin that each return a list of PluginDTO
 * descriptions. Per their Swagger text, they cover request-parameter processing plugins,
 * response-data processing plugins and interface processing plugins.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.service.api.v3.dto.plugin.PluginDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = "插件接口")
@Path("/v3/plugin")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface PluginRestService {


    /**
     * The sub-paths /pre/parameter, /post/data and /api/infos separate the plugin kinds; none of
     * them takes a filter or paging input, so each call returns its whole list.
     */
    @POST
    @Path("/pre/parameter")
    @ApiOperation(value = "获取请求参数处理插件信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<PluginDTO> getAllPreParameterPlugins();

    @POST
    @Path("/post/data")
    @ApiOperation(value = "获取响应数据处理插件信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<PluginDTO> getAllPostDataPlugins();

    /**
     * This one returns the same ListResponse<PluginDTO> as the other two, so a caller can tell the
     * plugin kind only from the path it called.
     */
    @POST
    @Path("/api/infos")
    @ApiOperation(value = "获取接口处理插件信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<PluginDTO> getApiPlugIn();
}
