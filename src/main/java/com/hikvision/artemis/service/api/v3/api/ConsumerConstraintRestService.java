/*
 * Declares the JAX-RS endpoints under /v3/consumer/constraint that read and update a consumer's
 * call constraints. Both operations return ConsumerConstraint inside a DataResponse, and update
 * also takes that type as its body. A result from searchById therefore has the same shape that
 * update accepts. JSON is set at interface level.
 */
package com.hikvision.artemis.service.api.v3.api;

import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerConstraint;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * @ClassName ConsumerConstraintRestService
 * @Description 合作方接口
 */
@Api(tags = "合作方接口")
@Path("/v3/consumer/constraint")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ConsumerConstraintRestService {

    /**
     * 更新合作方调用限制条件
     *
     * @param authorizationDTO 请求DTO
     * @return 合作方调用限制条件
     */
    @POST
    @Path("/update")
    @ApiOperation(value = "更新合作方调用限制条件")
    @ApiImplicitParams({
            // The body is validated with @Valid, and the response echoes back a ConsumerConstraint
            // rather than only a status.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<ConsumerConstraint> update(@ApiParam @Valid ConsumerConstraint authorizationDTO);

    /**
     * 根据合作方id查询合作方调用限制条件
     *
     * @param searchById 请求DTO
     * @return 合作方调用限制条件
     */
    @POST
    @Path("/search/id")
    @ApiOperation(value = "根据合作方id查询合作方调用限制条件")
    @ApiImplicitParams({
            // The id arrives through the shared SearchByIdDTO, the same request type
            // ApiRestService.searchById uses; here it identifies a consumer.
            @ApiImplicitParam(paramType = "header", dataType = "string", name = "token", value = "核心服务安全认证token", required = true)
    }
    )
    DataResponse<ConsumerConstraint> searchById(@ApiParam @Valid SearchByIdDTO searchById);

}
