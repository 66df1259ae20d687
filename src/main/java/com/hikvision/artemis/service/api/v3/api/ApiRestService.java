/*
 * Defines the RESTEasy/JAX-RS contract for managing API definitions under /v3/api, with Swagger
 * annotations supplying the documentation. Every operation is a POST. The interface-level JSON
 * media types apply to all of them except import, which consumes multipart form data, and export,
 * which produces a zip. Parameters carry Bean Validation constraints (@Valid, @NotEmpty). Results
 * come back wrapped in DataResponse, ListResponse, PageResponse or BaseResponse, except export,
 * which returns a raw Response. The two check endpoints let a client test the name and path
 * uniqueness that add and update report as business errors.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportStatisticsDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiSearchCondition;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiStatusFuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.CheckNameDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.CheckPathDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.FuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SetStatusByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SortReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ApiDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * @ClassName ApiRestService
 * @Description API接口 - RestService
 */
@Api(tags = "API接口")
@Path("/v3/api")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@ApiResponses({
        // Because this 400 entry is declared on the interface, it is documented for every
        // operation below. Its body type is DataResponse even for operations whose success type is
        // BaseResponse or PageResponse.
        @ApiResponse(code = 400, response = DataResponse.class, message = "请求参数有误")
})
public interface ApiRestService {

    /**
     * 新增API接口信息
     *
     * @param apiReqDTO  API信息
     * @return API返回数据DTO
     */
    @POST
    @Path("/add")
    @ApiOperation("新增接口信息")
    @ApiResponses({
            // Business errors come back as codes inside a 200 body, not as HTTP statuses, so keep
            // this list in step with the codes the implementation returns. add and update share
            // 0x02401a00, 0x02401a01, 0x02401a03, 0x02401a04 and 0x02401a06.
            @ApiResponse(code = 200, message = "返回数据。\n本接口可能出现的错误码如下：\n0x02401a00 : API名称重复\n0x02401a06 : API路径重复\n0x02401a03 : API所属分组不存在\n0x02401a01 : API提供方不存在\n0x02401a04 : API所属分组不合法（分组包含子分组）")
    }
    )
    @ApiImplicitParams({
            // ApiImplicitParam only documents the token header for Swagger. No method in this
            // interface takes the token as a parameter, so the method signature never sees it.
            // Every operation repeats this same entry.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<ApiDTO> add(@ApiParam @Valid ApiReqDTO apiReqDTO);

    /**
     * 删除API接口信息
     *
     * @param ids api id列表
     * @return
     */
    @POST
    @Path("/delete")
    @ApiOperation("删除接口信息")
    @ApiImplicitParams({
            // @NotEmpty sits directly on the list, so a null or empty id list violates the
            // constraint without needing @Valid. No 200 business error codes are documented for
            // delete, unlike add and update.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse delete(@ApiParam(value = "接口ID数组") @NotEmpty List<Long> ids);

    /**
     * 更新API接口信息
     *
     * @param apiReqDTO
     * @return
     */
    @POST
    @Path("/update")
    @ApiOperation("更新接口信息")
    @ApiResponses({
            // These are the same codes as add plus 0x02401a02, the not-found code that searchById
            // also documents, because update targets an API that must already exist.
            @ApiResponse(code = 200, message = "返回数据。\n本接口可能出现的错误码如下：\n0x02401a00 : API名称重复\n0x02401a06 : API路径重复\n0x02401a02 : 待修改的API不存在\n0x02401a03 : API所属分组不存在\n0x02401a01 : API提供方不存在\n0x02401a04 : API所属分组不合法（分组包含子分组）")
    }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<ApiDTO> update(@ApiParam @Valid ApiReqDTO apiReqDTO);

    /**
     * 检测API Path是否可用
     *
     * @param checkPathDTO
     * @return
     */
    @POST
    @Path("/check/path")
    @ApiOperation(value = "检测API的path是否可用，true - 可用，false - 不可用")
    @ApiImplicitParams({
            // Returns true when the path is free and false when it is taken. It is only a
            // pre-check: add and update still report a duplicate path with 0x02401a06, so a true
            // result here does not guarantee that a later write succeeds.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<Boolean> checkPathAvailable(@ApiParam @Valid CheckPathDTO checkPathDTO);


    /**
     * 检测API名称是否可用
     *
     * @param checkNameDTO
     * @return
     */
    @POST
    @Path("/check/name")
    @ApiOperation(value = "检测API的Path是否可用，true - 可用，false - 不可用")
    @ApiImplicitParams({
            // This is the counterpart of the path check, for names. A false result matches the
            // 0x02401a00 duplicate-name code from add and update.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<Boolean> checkNameAvailable(@ApiParam @Valid CheckNameDTO checkNameDTO);

    /**
     * 根据API的ID查询API详细信息
     *
     * @param searchByIdDTO API ID
     * @return API信息
     */
    @POST
    @Path("/search/id")
    @ApiOperation(value = "根据接口ID查询详细信息")
    @ApiResponses({
            // The id arrives wrapped in the shared SearchByIdDTO rather than as a bare value. The
            // only documented business error is 0x02401a02, for an unknown id.
            @ApiResponse(code = 200, message = "返回数据。\n本接口可能出现的错误码如下：\n0x02401a02 : 查询的API不存在")
    }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<ApiDTO> searchById(@ApiParam(value = "接口ID") @Valid SearchByIdDTO searchByIdDTO);

    /**
     * 根据检索条件分页查询API信息
     *
     * @param apiSearchCondition 检索条件
     * @return API信息
     */
    @POST
    @Path("/search/condition")
    @ApiOperation(value = "根据接口名、分组ID、提供方ID分页检索接口信息")
    @ApiImplicitParams({
            // Paged search by name, group id and provider id, per the operation text. Unlike the
            // fuzzy searches below, it returns a PageResponse, not a ListResponse.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    PageResponse<ApiDTO> search(@ApiParam @Valid ApiSearchCondition apiSearchCondition);

    /**
     * 根据接口名关键字进行模糊搜索
     *
     * @param apiStatusFuzzySearchDTO 检索条件
     * @return
     */
    @POST
    @Path("/search/fuzzy/name")
    @ApiOperation(value = "根据接口名关键字进行模糊搜索")
    @ApiImplicitParams({
            // Unpaged keyword search returning a ListResponse. It takes ApiStatusFuzzySearchDTO,
            // while the path and backend-path searches below share FuzzySearchDTO.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    ListResponse<ApiDTO> fuzzySearchByName(@ApiParam(value = "接口名关键字") @Valid ApiStatusFuzzySearchDTO apiStatusFuzzySearchDTO);

    /**
     * 根据接口Path关键字进行模糊搜索
     *
     * @param fuzzySearchDTO 检索条件
     * @return
     */
    @POST
    @Path("/search/fuzzy/path")
    @ApiOperation(value = "根据接口Path关键字进行模糊搜索")
    @ApiImplicitParams({
            // This search has the same request type and result as the backend-path search; only
            // the endpoint decides which path is matched, and here it is the API's own path.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    ListResponse<ApiDTO> fuzzySearchByPath(@ApiParam(value = "Path关键字") @Valid FuzzySearchDTO fuzzySearchDTO);

    /**
     * 根据接口后端Path关键字进行模糊搜索
     *
     * @param fuzzySearchDTO 检索条件
     * @return
     */
    @POST
    @Path("/search/fuzzy/backendPath")
    @ApiOperation(value = "根据接口后端Path关键字进行模糊搜索")
    @ApiImplicitParams({
            // Matches the keyword against the backend path instead of the API path.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    ListResponse<ApiDTO> fuzzySearchByBackendPath(@ApiParam(value = "后端Path关键字") @Valid FuzzySearchDTO fuzzySearchDTO);

    /**
     * 对接口进行排序
     *
     * @param sortReqDTOs 排序DTO列表
     * @return
     */
    @POST
    @Path("/sort")
    @ApiOperation(value = "对接口进行排序")
    @ApiImplicitParams({
            // @Valid on the list cascades validation to each SortReqDTO element. There is no
            // @NotEmpty here, so unlike delete, an empty list is not rejected by a constraint.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse sort(@ApiParam @Valid List<SortReqDTO> sortReqDTOs);


    /**
     * 根据接口ID修改接口状态
     *
     * @param setStatusByIdDTO 包含ids、status参数的SetStatusByIdDTO
     * @return
     */
    @POST
    @Path("/setStatus/id")
    @ApiOperation(value = "根据接口ID修改接口状态")
    @ApiImplicitParams({
            // The three setStatus endpoints share SetStatusByIdDTO, and only the path gives its
            // ids their meaning. Here they are API ids.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse setStatusById(@ApiParam(value = "ids - 接口ID数组") @Valid SetStatusByIdDTO setStatusByIdDTO);

    /**
     * 根据分组ID修改接口状态
     *
     * @param setStatusByIdDTO 包含ids、status参数的SetStatusByIdDTO
     * @return
     */
    @POST
    @Path("/setStatus/group")
    @ApiOperation(value = "根据分组ID修改接口状态，设置的状态对子分组内的接口生效。")
    @ApiImplicitParams({
            // Here the ids are group ids. Per the operation text, the status also reaches APIs in
            // the sub-groups of each group.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse setStatusByGroup(@ApiParam(value = "ids - 分组ID数组") @Valid SetStatusByIdDTO setStatusByIdDTO);

    /**
     * 根据提供方ID修改接口状态
     *
     * @param setStatusByIdDTO 包含ids、status参数的SetStatusByIdDTO
     * @return
     */
    @POST
    @Path("/setStatus/provider")
    @ApiOperation(value = "根据提供方ID修改接口状态")
    @ApiImplicitParams({
            // Here the ids are provider ids.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    BaseResponse setStatusByProvider(@ApiParam(value = "ids - 提供方ID数组") @Valid SetStatusByIdDTO setStatusByIdDTO);

    /* 导入/导出相关 ****************************************/

    /**
     * 导入API接口数据
     *
     * @param multipartFormDataInput
     * @return
     */
    @Path("/import")
    @ApiOperation(value = "导入API接口数据", consumes = MediaType.MULTIPART_FORM_DATA)
    @ApiImplicitParams({
            // The file name pattern given to @MultipartFile, .+?\.(zip|yaml|json)$, needs at least
            // one character before the dot and extension, so "spec.yaml" fits while ".json" does
            // not. The method-level @Consumes overrides the interface's JSON default, which lets
            // multipart input reach this method.
            @ApiImplicitParam(name = "file", value = "仅支持yaml/json/zip文件类型，支持导入swagger和API网关OpenAPI文件", paramType = "form", type = "file"),
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    DataResponse<ImportStatisticsDTO> importOpenApi(@Valid @MultipartFile(name = "file", fileNameRegex = ".+?\\.(zip|yaml|json)$") MultipartFormDataInput multipartFormDataInput);

    /**
     * 导出API接口数据
     *
     * @param ids api id列表
     * @return
     */
    @ApiOperation(value = "导出API接口数据")
    @Path("/export")
    @POST
    @Produces("application/zip")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiResponses({
            // Export returns a raw Response typed application/zip instead of a JSON wrapper. Per
            // the parameter text, an id list of just -1 requests every API, and @NotEmpty still
            // requires the list to hold at least that one element.
            @ApiResponse(code = 200, message = "返回API网关OpenAPI文件，格式为zip")
    }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    Response export(@ApiParam(value = "API Id数组，传入-1表示导出全部API接口数据")
                    @Valid @NotEmpty List<Long> ids) throws IOException;
}
