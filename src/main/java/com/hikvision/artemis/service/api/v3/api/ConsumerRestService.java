/*
 * Declares the JAX-RS contract mounted at /v3/consumer for managing consumers: creating, deleting
 * and updating them, resetting an app secret, paged and fuzzy searching, lookup by id, and
 * exporting and importing consumer data as JSON files. Every endpoint is a POST that reads and
 * writes JSON, except import, which takes multipart form data, and export, which streams raw
 * bytes. Each method documents a required "token" header for Swagger only; no method declares it
 * as a parameter. Bean Validation annotations on the parameters set the rules a validating
 * provider checks before an implementation receives the request.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.FuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerSearchCondition;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerUpdateDTO;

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
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

@Api(tags = "合作方接口")
@Path("/v3/consumer")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ConsumerRestService {

    @POST
    @Path("/add")
    @ApiOperation(value = "新增合作方信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<ConsumerDTO> add(@ApiParam @Valid ConsumerBaseDTO consumer);

    @POST
    @Path("/delete")
    @ApiOperation(value = "删除合作方信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    BaseResponse delete(@ApiParam(value = "合作方ID数组") @NotEmpty List<Long> consumerIds);

    @POST
    @Path("/update")
    @ApiOperation(value = "更新合作方信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<ConsumerDTO> update(@ApiParam @Valid ConsumerUpdateDTO consumer);

    /**
     * Clients reach this through the path /reset/appSecret, so renaming the Java method
     * restAppSecret does not change the URL; the id of the target consumer travels inside
     * SearchByIdDTO.
     */
    @POST
    @Path("/reset/appSecret")
    @ApiOperation(value = "重置合作方appSecret")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    BaseResponse restAppSecret(@ApiParam @Valid SearchByIdDTO searchByIdDTO);

    /**
     * The paging and filter fields all come from the single ConsumerSearchCondition body, and the
     * result is a PageResponse.
     */
    @POST
    @Path("/search/condition")
    @ApiOperation(value = "根据条件分页检索合作方信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    PageResponse<ConsumerDTO> searchByCondition(@ApiParam @Valid ConsumerSearchCondition
                                                        consumerSearchCondition);

    /**
     * This endpoint and fuzzySearchByAppkey take the same FuzzySearchDTO; per their Swagger text,
     * only the field the keyword is matched against differs, and both return unpaged lists.
     */
    @POST
    @Path("/search/fuzzy/name")
    @ApiOperation(value = "根据合作方名称关键字进行模糊搜索")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<ConsumerDTO> fuzzySearchByName(
            @ApiParam(value = "合作方名称关键字") @Valid FuzzySearchDTO fuzzySearchDTO);

    @POST
    @Path("/search/fuzzy/appkey")
    @ApiOperation(value = "根据appkey关键字进行模糊搜索")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<ConsumerDTO> fuzzySearchByAppkey(
            @ApiParam(value = "appkey关键字") @Valid FuzzySearchDTO fuzzySearchDTO);

    @POST
    @Path("/search/id")
    @ApiOperation(value = "根据id查询合作方信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<ConsumerDTO> searchById(@ApiParam @Valid SearchByIdDTO searchByIdDTO);


    @ApiOperation(value = "导入合作方数据", consumes = MediaType.MULTIPART_FORM_DATA)
    @Path("/import")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiImplicitParams({@ApiImplicitParam(value = "仅支持json文件类型，支持导入导出的合作方信息文件",name = "file",paramType = "form",type = "file"),
            @ApiImplicitParam(value = "核心服务安全认证token", name = "token",
                    required = true, paramType = "header", dataType = "string")})
    @ApiResponses({
            // The Swagger text lists two failures with HTTP 200 bodies: the appkey already exists,
            // or the consumer name already exists.
            @ApiResponse(code = 200, message = "本接口可能出现以下错误码：\n" +
                    " 0x02401a32 : 合作方appkey已存在\n" +
                    "0x02401a31 : 合作方名称已存在")
    })
    BaseResponse importOpenApi(@Valid @MultipartFile(name = "file", fileNameRegex =
            ".+?\\.(json)$") MultipartFormDataInput file);


    @POST
    @Path("/export")
    @ApiOperation(value = "根据合作方id导出合作方信息")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    Response export(@ApiParam(value = "合作方ID,传空数组代表导出全部合作方") @Valid
                    @NotNull List<Long> consumerIds);

}
