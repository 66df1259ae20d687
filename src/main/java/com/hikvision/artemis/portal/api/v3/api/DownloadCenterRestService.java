/*
 * Declares the JAX-RS contract for a download centre under /v3/download, with Swagger annotations
 * documenting each operation. It has two groups: download categories (add, update, delete,
 * show/hide, look up by id, paged search, reorder) and the files inside them (multipart upload
 * into a category, rename, delete, fetch by id, reorder). Every method is mapped to a POST, except
 * the file fetch, which is a GET. Requests and responses are JSON by default. Upload and download
 * override the request media type, and download also receives the raw servlet response.
 */
package com.hikvision.artemis.portal.api.v3.api;

import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatSortDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatStatusDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadFileRenameDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadFileSortDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadSearchCondition;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadCategoryDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadCategoryDetail;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadFileDTO;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartParam;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * @description 下载中心
 */
@Api(tags = "下载中心接口")
@Path("/v3/download")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface DownloadCenterRestService {

    @POST
    @ApiOperation("添加下载分类")
    @Path("/category/add")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a61 : 下载分类名称已存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    BaseResponse addCategory(@ApiParam @Valid DownloadCatAddDTO downloadCatAdd);

    /**
     * Update documents both a missing category (0x02401a60) and a name clash (0x02401a61). Unlike
     * add, it returns a raw DataResponse rather than BaseResponse.
     */
    @POST
    @ApiOperation("更新下载分类")
    @Path("/category/update")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a60 : 下载分类不存在\n" + "0x02401a61 : 下载分类名称已存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    DataResponse updateCategory(@ApiParam @Valid DownloadCatUpdateDTO downloadCatUpdate);

    @POST
    @ApiOperation("删除下载分类")
    @Path("/category/delete")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a60 : 下载分类不存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    BaseResponse deleteCategory(@ApiParam("下载分类id数组") @Valid @NotNull List<Long> categoryIds);

    /**
     * The target ids and the visible/hidden flag both come from DownloadCatStatusDTO. An unknown
     * category is documented as 0x02401a60.
     */
    @POST
    @ApiOperation("修改下载分类显示/隐藏状态")
    @Path("/category/updateStatus")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a60 : 下载分类不存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    BaseResponse updateCategoryStatus(@ApiParam @Valid DownloadCatStatusDTO downloadCatStatus);

    /**
     * This is a lookup by id but uses POST, because the ids travel as a JSON array body rather
     * than path or query parameters. It is documented with 0x02401a60 when a category does not
     * exist.
     */
    @POST
    @Path("/category/search/id")
    @ApiOperation("根据下载分类ID数组查询下载分类")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a60 : 下载分类不存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    DataResponse<List<DownloadCategoryDetail>> searchCategoryById(
            @ApiParam("查询下载分类数组") @Valid @NotNull List<Long> categoryIds);

    /**
     * Filtering and paging both come from DownloadSearchCondition. The result is wrapped in a
     * PageResponse instead of a DataResponse.
     */
    @POST
    @Path("/category/search/condition")
    @ApiOperation("根据条件分页查找下载分类")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回分页查询结果。")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    PageResponse<DownloadCategoryDTO> searchCategory(@ApiParam @Valid DownloadSearchCondition searchCondition);

    @POST
    @Path("/category/sort")
    @ApiOperation("下载分类排序")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回下载分类排序结果。")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    DataResponse<List<DownloadCategoryDTO>> categorySort(@ApiParam("下载分类排序集合") @Valid List<DownloadCatSortDTO> sortList);

    @POST
    @Path("/file/upload")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation("上传文件")
    @ApiImplicitParams({
            // These form entries only document the multipart fields for Swagger. Their names match
            // those in the @MultipartFile and @MultipartParam constraints on the parameter.
            @ApiImplicitParam(name = "files", value = "待上传的文件", paramType = "form", type = "file"),
            @ApiImplicitParam(name = "downloadCatId", value = "下载分类的ID", paramType = "form", type = "string"),
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
            })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n" + "0x02401a60 : 下载分类不存在\n"
            + "0x02401a64 : 上传下载文件异常\n")})
    BaseResponse uploadDownloadFile(@Valid @MultipartFile(name = "files", fileNameRegex = ".+?")
                            @MultipartParam(value = "downloadCatId") MultipartFormDataInput formDataInput) throws IOException;

    /**
     * The file to rename and the new name come from DownloadFileRenameDTO. An unknown file is
     * documented as 0x02401a63.
     */
    @POST
    @Path("/file/modifyName")
    @ApiOperation("重命名下载文件")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a63 : 下载文件不存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    BaseResponse modifyDownloadFileName(@ApiParam @Valid DownloadFileRenameDTO downloadFileRename);

    @POST
    @Path("/file/delete")
    @ApiOperation("删除下载文件")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n"
            + "0x02401a63 : 下载文件不存在\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    BaseResponse deleteDownloadFile(@ApiParam("下载文件Id数组") @Valid @NotNull List<Long> downloadFileIds);

    @GET
    @ApiOperation("下载文件")
    @Path("/file/downloadFile/{fileId}")
    @Consumes("*/*")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回数据。\n" + "本接口可能出现的错误码如下：\n" + "0x02401a63 : 下载文件不存在\n"
            + "0x02401a65 : 下载文件异常\n")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    BaseResponse downloadFile(@ApiParam(value = "下载文件的ID") @Valid @PathParam("fileId") Long fileId,
                              @Context HttpServletResponse response);

    /**
     * This mirrors categorySort for files. It takes DownloadFileSortDTO entries and returns the
     * resulting DownloadFileDTO list.
     */
    @POST
    @Path("/file/sort")
    @ApiOperation("下载文件排序")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "返回下载文件排序结果。")})
    @ApiImplicitParams(
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true,
                    dataType = "string"))
    DataResponse<List<DownloadFileDTO>> downloadFileSort(@ApiParam("下载文件排序集合") @Valid List<DownloadFileSortDTO> sortList);
}
