/*
 * Declares the JAX-RS contract at /v3/group for a tree of API groups, in which a group has a
 * parent (the root id is 0) and direct children. It covers creating, updating and deleting groups,
 * id lookups, paged child queries, ordering, status changes and a pre-delete check. The error
 * codes describe the tree rules: a parent must exist and must not already hold APIs, and a group
 * with children or APIs may be refused deletion. The Swagger text suggests calling
 * checkBeforeDelete before delete; the two share the same id-array input.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.request.PageRequest;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.service.api.v3.dto.apimgr.GroupBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.GroupUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SetStatusByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SortReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.CheckResult;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.GroupDTO;
import com.hikvision.artemis.service.api.v3.dto.common.PageRequestById;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;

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
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = "分组接口")
@Path("/v3/group")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface GroupRestService {

    /**
     * Per the listed codes, creation fails when the name is taken, when the parent group does not
     * exist, or when the parent already has APIs linked to it.
     */
    @Path("/add")
    @POST
    @ApiOperation(value = "新增分组信息")
    @ApiResponses({
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a10 : 分组名称重复\n" +
                    "0x02401a14 : 父分组不存在\n" +
                    "0x02401a15 : 父分组非法（父分组已关联API）")
    })
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<GroupDTO> add(@ApiParam @Valid GroupBaseDTO groupBaseDTO);

    @POST
    @Path("/delete")
    @ApiOperation(value = "删除分组信息，会级联删除子分组信息。如分组不符合删除条件，则会返回错误码。" +
            "可以先调用/check/beforeDelete接口检测分组是否可以被删除。")
    @ApiResponses({
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a13 : 分组下有子分组\n" +
                    "0x02401a12 : 分组下有API")
    })
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    BaseResponse delete(@ApiParam(value = "分组ID数组") @NotEmpty @Valid List<Long>
            groupIds);

    /**
     * The codes for update are those of add plus a separate code for a target group that does not
     * exist.
     */
    @Path("/update")
    @POST
    @ApiOperation(value = "更新分组信息")
    @ApiResponses({
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a10 : 分组名称重复\n" +
                    "0x02401a11 : 分组不存在"
                    +
                    "0x02401a14 : 父分组不存在\n" +
                    "0x02401a15 : 父分组非法（父分组已关联API）")
    })
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<GroupDTO> update(@ApiParam @Valid GroupUpdateDTO groupUpdateDTO);


    /**
     * A missing group is reported through an error code in the response, as the listed code shows,
     * rather than as an empty result.
     */
    @POST
    @Path("/search/id")
    @ApiOperation(value = "根据分组ID查询详细信息")
    @ApiResponses({
            @ApiResponse(code = 200, message = "返回数据。\n" +
                    "本接口可能出现的错误码如下：\n" +
                    "0x02401a11 : 分组不存在")
    })
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    DataResponse<GroupDTO> searchById(@ApiParam @Valid SearchByIdDTO searchByIdDTO);


    /**
     * Returns only direct children, one page at a time; per the parameter description, passing id
     * 0 lists the top-level groups.
     */
    @POST
    @Path("/search/children")
    @ApiOperation(value = "根据分组ID分页查询直接子分组信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    PageResponse<GroupDTO> searchChildren(@ApiParam(value = "根分组Id=0") @Valid PageRequestById
            pageRequestById);

    /**
     * Per the parameter description, an id of -1 switches from the direct children of one group to
     * every group without APIs, and the result is unpaged.
     */
    @POST
    @Path("/search/withoutApi")
    @ApiOperation(value = "根据分组ID查询没有接口的直接子分组")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<GroupDTO> searchGroupWithoutApi(@ApiParam(value = "传入-1时则查询所有没有接口的分组")
                                                         @Valid SearchByIdDTO searchByIdDTO);

    /**
     * Pages over groups using only the common PageRequest, with no parent id, so it is not limited
     * to one branch of the tree.
     */
    @POST
    @Path("/get")
    @ApiOperation(value = "分页获取分组信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    PageResponse<GroupDTO> getByPage(@ApiParam @Valid PageRequest pageRequest);

    @POST
    @Path("/sort")
    @ApiOperation(value = "对分组进行排序")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    BaseResponse sort(@ApiParam @Valid List<SortReqDTO> sortReqDTOs);


    /**
     * Per the operation text, the status set on the given group also applies to its child groups.
     */
    @POST
    @Path("/setStatus")
    @ApiOperation(value = "设置分组状态（设置的状态同样对子分组生效）")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    BaseResponse setStatus(@ApiParam @Valid SetStatusByIdDTO setStatusByIdDTO);

    /**
     * Only groups that cannot be deleted are returned, so an empty list means every id passed the
     * check.
     */
    @POST
    @Path("/check/beforeDelete")
    @ApiOperation(value = "检测分组是否可以被删除,返回结果只返回不能删除的分组信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "核心服务安全认证token",name = "token",
            paramType = "header",required = true,dataType = "string")})
    ListResponse<CheckResult> checkBeforeDelete(@ApiParam(value = "分组ID数组") @NotEmpty
                                                @Valid List<Long > groupIds);

}
