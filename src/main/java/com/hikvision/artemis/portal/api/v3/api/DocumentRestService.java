/*
 * Declares the REST contract under /v3/document for a tree of documents. It covers creating,
 * cascade-deleting, updating and flagging documents, and finding them by id, by condition, by
 * related API group id or by name path. It also returns HTML or Markdown content, child nodes and
 * subtrees, uploads images, exports Markdown and reports the calling host. Every operation is a
 * POST. JSON is the default for request and response, but picture upload takes multipart form data
 * and export accepts any content type. Each operation documents a required token header for
 * Swagger, and the constants name the export folder, the relative "../export" path, a colon-free
 * date pattern and the zip file name.
 */
package com.hikvision.artemis.portal.api.v3.api;

import com.hikvision.artemis.portal.api.v3.dto.common.SearchById;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentSearchCondition;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentStatus;
import com.hikvision.artemis.portal.api.v3.dto.req.DocumentUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentNode;
import com.hikvision.artemis.portal.api.v3.dto.resp.DocumentTree;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * 文档API接口
 */
@Api(tags = "文档接口")
@Path("/v3/document")
@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
public interface DocumentRestService {

    /**
     * 文件夹名称
     */
    String DOCUMENT_NAME = "document";

    /**
     * 导出文件路径
     */
    String EXPORT_FILE = ".." + File.separator + "export";


    /**
     * 导出文件路径时间格式化
     */
    String DATE_FOLDER_FORMAT = "yyyy-MM-dd HH.mm.ss";

    /**
     * 导出文件名
     */
    String EXPORT_FILE_NAME = "document.zip";



    /**
     * 新增文档信息
     */
    @ApiOperation(value = "新增文档信息")
    @ApiImplicitParams({
            // The signature has no token argument, so this entry only documents the header in
            // Swagger. Error 0x02401a71 means the parent named in the DTO does not exist, so a new
            // document must hang under an existing node.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a71 : 文档父节点不存在\n")
    })
    @POST
    @Path("/add")
    DataResponse<DocumentDTO> add(@Valid @ApiParam DocumentAddDTO documentAddDTO);

    /**
     * 级联删除文档信息（删除文档及子文档）
     */
    @ApiOperation(value = "级联删除文档信息（删除文档及子文档）")
    @ApiImplicitParams({
            // @NotEmpty rejects both a null and an empty id list during validation, before the
            // call reaches an implementation. Each id's children are removed along with it.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @POST
    @Path("/delete")
    BaseResponse delete(@ApiParam("文档 Id数组") @Valid @NotEmpty List<Integer> ids);

    /**
     * 更新文档信息
     */
    @ApiOperation(value = "更新文档信息")
    @ApiImplicitParams({
            // Returns the document as stored after the update; an unknown id yields 0x02401a70
            // inside a 200 response, not an HTTP error status.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n")
    })
    @POST
    @Path("/update")
    DataResponse<DocumentDTO> update(@Valid @ApiParam DocumentUpdateDTO documentUpdateDTO);

    /**
     * 设置文档可编辑、可见状态
     */
    @ApiOperation(value = "设置文档是否可编辑、是否可见状态")
    @ApiImplicitParams({
            // The parameter text says array, but the body is a single DocumentStatus object, and
            // the reply is a BaseResponse carrying no document data.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n ")
    })
    @POST
    @Path("/setStatus")
    BaseResponse setStatus(@Valid @ApiParam("文档状态数组") DocumentStatus documentStatus);

    // SearchById carries the document id here. A missing document is reported through error code
    // 0x02401a70 in the response body.
    @ApiOperation("根据文档Id查询文档信息")
    @ApiImplicitParams({
            // Same header rule as every other operation in this interface: the token is declared
            // for the docs only, not bound to a Java parameter.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n")
    })
    @POST
    @Path("/search/id")
    DataResponse<DocumentDTO> searchById(@Valid @ApiParam SearchById searchById);



    // Matching is fuzzy and paged, so the reply is a PageResponse rather than a list. @Valid
    // applies the condition object's own constraints before the search runs.
    @ApiOperation("根据条件分页模糊查找文档信息")
    @ApiImplicitParams({
            // The listed 0x02401a70 code is the only documented error for a search; no separate
            // code is listed for an empty page.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n")
    })
    @POST
    @Path("/search/condition")
    PageResponse<DocumentDTO> search(@Valid @ApiParam DocumentSearchCondition searchCondition);


    /**
     * 根据文档Id查询文档html内容
     */
    @ApiOperation(value = "根据文档Id查询文档html内容")
    @ApiImplicitParams({
            // Uses the same SearchById input as searchById, but the data is the rendered HTML
            // content as one string, not a DocumentDTO.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n")
    })
    @POST
    @Path("/html")
    DataResponse<String> html(@Valid @ApiParam SearchById searchById);

    /**
     * 根据文档Id查询文档markdown内容
     */
    @ApiOperation(value = "根据文档Id查询文档markdown内容")
    @ApiImplicitParams({
            // Same lookup as html, but the string returned is the Markdown source of the document.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n")
    })
    @POST
    @Path("/markdown")
    DataResponse<String> markdown(@Valid @ApiParam SearchById searchById);

    /**
     * 查询文档的子节点信息
     */
    @ApiOperation(value = "查询文档的子节点信息")
    @ApiImplicitParams({
            // The parameter text sets the tree root at id 0, so passing 0 asks for the top-level
            // nodes; the result is a flat ListResponse of DocumentNode entries.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @POST
    @Path("/node/children")
    ListResponse<DocumentNode> children(@Valid @ApiParam("文档树根节点id=0") SearchById searchById);

    /**
     * 根据文档Id查询文档树,传入0时则返回完整的文档树
     */
    @ApiOperation(value = "根据文档Id查询文档树，传入0时则返回完整的文档树")
    @ApiImplicitParams({
            // Passing 0 returns the whole tree, and any other id returns a DocumentTree rooted at
            // that document.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @POST
    @Path("/tree")
    DataResponse<DocumentTree> tree(@Valid @ApiParam("文档Id") SearchById searchById);

    /**
     * 上传图片
     */
    @ApiOperation(value = "上传图片")
    @ApiImplicitParams({
            // The form field must be named pic, and its file name must match the pattern:
            // "photo.jpeg" passes, "photo.txt" and ".png" fail, since .+? needs at least one
            // character before the dot. The reply holds the image URL, and IOException is declared
            // for reading the multipart parts.
            @ApiImplicitParam(name = "pic", value = "待上传的图片,仅支持jpg/png/jpeg/gif/bmp/tiff格式的图片", paramType = "form", type = "file"),
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回图片URL"),
    })
    @POST
    @Path("/pic/upload")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    DataResponse<String> pictureUpload(@Valid @MultipartFile(name = "pic", fileNameRegex = ".+?\\.(jpg|png|jpeg|gif|bmp|tiff)$") MultipartFormDataInput multipartFormDataInput) throws IOException;

    /**
     * 导出文档为MD文件
     */
    @ApiOperation("导出文档")
    @Path("/exportMDDocument")
    @POST
    @Consumes("*/*")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a72 : 文档导出失败\n")
    })
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    BaseResponse exportMdDocument(@Context HttpServletResponse response);

    /**
     * 根据关联API分组id查询文档信息
     */
    @ApiOperation("根据文档关联API分组Id查询文档信息")
    @ApiImplicitParams({
            // Here the id in SearchById is read as an API group id, not a document id, and the
            // call returns the one document linked to that group.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n")
    })
    @POST
    @Path("/search/relatedGroupId")
    DataResponse<DocumentDTO> searchByRelatedGroupId(@Valid @ApiParam SearchById searchById);

    /**
     * 根据文档树名称（从根节点到查询节点的名称数组）查询文档信息，例如传入参数[API网关,API列表,通用服务],则是查询通用服务文档信息。因为文档名称可能会重复，需要完整文档树进行精准定位。
     */
    @ApiOperation("根据文档树名称（从根节点到查询节点的名称数组）查询文档信息，例如传入参数[API网关,API列表,通用服务],则是查询通用服务文档信息。因为文档名称可能会重复，需要完整文档树进行精准定位。")
    @ApiImplicitParams({
            // The names run from the root down to the target, one per level. For example, a
            // three-name list selects the third-level node reached through the first two.
            // @NotEmpty rejects a null or empty list.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a70 : 文档不存在\n"),
    })
    @POST
    @Path("/search/tree")
    DataResponse<DocumentDTO> searchByTree(@Valid @ApiParam(required = true, value = "文档树名称数据", example = "[API网关,API列表,通用服务]") @NotEmpty List<String> names);

    /**
     * 返回调用接口的服务协议、IP、端口、上下文信息
     */
    @ApiOperation("返回调用接口的服务协议、IP、端口、上下文信息，例如https://127.0.0.1/artemis")
    @ApiImplicitParams({
            // Takes no request body. The reply packs protocol, IP, port and context into one
            // string, not separate fields.
            @ApiImplicitParam(name = "token", value = "核心服务安全认证token", paramType = "header", required = true, dataType = "string")
    })
    @POST
    @Path("/apiHostInfo")
    DataResponse<String> apiCallHostInfo();



}
