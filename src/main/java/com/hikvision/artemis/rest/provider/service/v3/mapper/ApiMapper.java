/*
 * Declares the MapStruct conversions between API-management entities and the v3 REST DTOs;
 * MapStruct generates the implementation. Reading methods rename the short entity fields to
 * readable DTO names, flatten group and provider into id/name pairs, and format updateTime as an
 * ISO string. Writing methods apply the same renames in reverse and rebuild group and provider
 * from bare ids. Two flags are derived on the way out and inverted on the way back in: required is
 * the negation of nullable, and displayInDocument is computed from default or constant values and
 * hidden markers. Object models map by matching property names.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiSystemParam;
import com.hikvision.artemis.apimanager.model.BackendConstant;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.datatrans.statistics.ImportResult;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiResponseObjectModelDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiStatusDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiSystemParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.BackendConstantDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportResultDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportStatisticsDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamObjectModelDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ApiDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * MapStruct generates an implementation, which callers obtain through Mappers.getMapper.
 */
@Mapper
public interface ApiMapper {

    /**
     * 合作者API详情对象转换
     * @param info
     * @return
     */
    @Mappings({
            // The updateTime expression converts the entity's epoch milliseconds to an ISO string
            // in the server's default time zone, and it calls getUpdateTime() directly without a
            // null guard.
            @Mapping(source = "apiId",target = "id"),
            @Mapping(source = "apiName",target = "name"),
            @Mapping(source = "backendurl",target = "backendPath"),
            @Mapping(source = "backendServiceType",target = "backendProtocol"),
            @Mapping(source = "inParms",target = "inputParams"),
            @Mapping(source = "beConsts",target = "backendConstants"),
            @Mapping(source = "sysParms",target = "systemParams"),
            @Mapping(source = "apiGroupInfo",target = "group"),
            @Mapping(source = "apiProviderInfo",target = "provider"),
            @Mapping(source = "response.resId",target = "response.id"),
            @Mapping(source = "response.resType",target = "response.contentType"),
            @Mapping(source = "response.resDemo",target = "response.example"),
            @Mapping(source = "response.resDesc",target = "response.description"),
            @Mapping(source = "apiGroupInfo.groupId",target = "group.id"),
            @Mapping(source = "apiGroupInfo.groupName",target = "group.name"),
            @Mapping(source = "apiProviderInfo.pId",target = "provider.id"),
            @Mapping(source = "apiProviderInfo.pName",target = "provider.name"),
            @Mapping(target = "updateTime",expression = "java(com.hikvision.timeconvert.TimeConvert.UTCTimeToISOTime(info.getUpdateTime().getTime(),java.util.TimeZone.getDefault().getID()))")
    })
    ApiDTO toApiDTO(ApiInfo info);

    /**
     * API输入参数转换
     * @return
     */
    @Mappings({
            // Entity input-parameter fields are abbreviated, so each is renamed to its DTO name.
            @Mapping(source = "inParmId",target = "id"),
            @Mapping(source = "paramName",target = "name"),
            @Mapping(source = "paramPos",target = "position"),
            @Mapping(source = "paramType",target = "type"),
            @Mapping(source = "demo",target = "example"),
            @Mapping(source = "backendParam.beParmName",target = "backendParam.name"),
            @Mapping(source = "backendParam.beParmPos",target = "backendParam.position"),
            @Mapping(target = "displayInDocument",expression = "java(!(param.getDefaultValue()!=null && param.getDefaultValue().startsWith(\"#\") && param.getDefaultValue().endsWith(\"#\")))"),
            @Mapping(target = "required",expression = "java(!param.getNullable())")
    })
    InputParamDTO toInputParamDTO(InputParam param);

    /**
     * API 系统级参数转换
     * @param apiSystemParam
     * @return
     */
    @Mappings({
            // Renames the system-parameter fields one to one; there are no derived values.
            @Mapping(source = "sysParmId",target = "id"),
            @Mapping(source = "sysParmName",target = "name"),
            @Mapping(source = "beSysParmName",target = "backendParamName"),
            @Mapping(source = "sysParmPos",target = "position")

    })
    ApiSystemParamDTO toApiSystemParamDTO(ApiSystemParam apiSystemParam);

    /**
     * API 后端常量转换
     * @param backendConstant
     * @return
     */
    @Mappings({
            // Renames the backend-constant fields one to one; toBackendConstant reverses these
            // names.
            @Mapping(source = "bConstId",target = "id"),
            @Mapping(source = "constName",target = "name"),
            @Mapping(source = "constValue",target = "value"),
            @Mapping(source = "constPos",target = "position")
    })
    BackendConstantDTO toBackendConstantDTO(BackendConstant backendConstant);


    /**
     * Object模型转换
     * @param model
     * @return
     */
    @Mapping(target="displayInDocument",expression = "java(model.getConstantValue()==null)")
    InputParamObjectModelDTO toInputParamObjectModelDTO(ObjectModel model);

    /**
     * 相应报文模型转换
     * @param model
     * @return
     */
    @Mapping(target="displayInDocument",expression = "java(!model.isHidden())")
    ApiResponseObjectModelDTO toApiResponseObjectModelDTO(ObjectModel model);

    /**
     * API 监控查询状态转换
     * @param status
     * @return
     */
    ApiStatus toApiStatus(ApiStatusDTO status);

    /**
     * MapStruct applies the single-entity toApiDTO to each element, so every item gets the same
     * renames and time formatting.
     */
    List<ApiDTO> toApiDTO(List<ApiInfo> infos);

    /**
     * API实体对象转换
     * @param req
     * @return
     */
    @Mappings({
            // Reverses toApiDTO. groupId and providerId each produce a nested info object holding
            // only that id, and updateTime is ignored, so this mapping never sets it from the
            // request.
            @Mapping(source = "id",target = "apiId"),
            @Mapping(source = "name",target = "apiName"),
            @Mapping(source = "backendPath",target = "backendurl"),
            @Mapping(source = "backendProtocol",target = "backendServiceType"),
            @Mapping(source = "inputParams",target = "inParms"),
            @Mapping(source = "backendConstants",target = "beConsts"),
            @Mapping(source = "systemParams",target = "sysParms"),
            @Mapping(source = "groupId",target = "apiGroupInfo.groupId"),
            @Mapping(source = "providerId",target = "apiProviderInfo.pId"),
            @Mapping(source = "response.id",target = "response.resId"),
            @Mapping(source = "response.contentType",target = "response.resType"),
            @Mapping(source = "response.example",target = "response.resDemo"),
            @Mapping(source = "response.description",target = "response.resDesc"),
            @Mapping(target = "updateTime",ignore = true)

    })
    ApiInfo toApiInfo(ApiReqDTO req);

    /**
     * API输入参数实体对象转换
     * @param paramDTO
     * @return
     */
    @Mappings({
            // nullable is set to the negation of required, mirroring toInputParamDTO;
            // displayInDocument has no reverse rule here.
            @Mapping(source = "id",target = "inParmId"),
            @Mapping(source = "name",target = "paramName"),
            @Mapping(source = "position",target = "paramPos"),
            @Mapping(source = "type",target = "paramType"),
            @Mapping(target = "nullable",expression = "java(!paramDTO.getRequired())"),
            @Mapping(source = "example",target = "demo"),
            @Mapping(source = "backendParam.name",target = "backendParam.beParmName"),
            @Mapping(source = "backendParam.position",target = "backendParam.beParmPos")

    })
    InputParam toInputParam(InputParamDTO paramDTO);

    /**
     * API系统级参数实体对象转换
     * @param systemParamDTO
     * @return
     */
    @Mappings({
            // Exact reverse of toApiSystemParamDTO's renames.
            @Mapping(source = "id",target = "sysParmId"),
            @Mapping(source = "name",target = "sysParmName"),
            @Mapping(source = "backendParamName",target = "beSysParmName"),
            @Mapping(source = "position",target = "sysParmPos")
    })
    ApiSystemParam toApiSystemParam(ApiSystemParamDTO systemParamDTO);

    /**
     * API 后端常量对象转换
     * @param constantDTO
     * @return
     */
    @Mappings({
            // Exact reverse of toBackendConstantDTO's renames.
            @Mapping(source = "id",target = "bConstId"),
            @Mapping(source = "name",target = "constName"),
            @Mapping(source = "value",target = "constValue"),
            @Mapping(source = "position",target = "constPos")

    })
    BackendConstant toBackendConstant (BackendConstantDTO constantDTO);

    /**
     * 模型转换
     * @param modelDTO
     * @return
     */
    ObjectModel toObjectModel(InputParamObjectModelDTO modelDTO);


    /**
     * Maps by matching property names only, with no explicit rules, so a response model converts
     * back the same way as an input-parameter model.
     */
    ObjectModel toObjectModel(ApiResponseObjectModelDTO modelDTO);

    /**
     * 导入结果统计转换
     */
    @Mappings({
            // The import counters drop the Count suffix, and detail becomes errorMsg.
            @Mapping(source = "addedCount",target = "added"),
            @Mapping(source = "updatedCount",target = "updated"),
            @Mapping(source = "failureCount",target = "failure"),
            @Mapping(source = "detail",target = "errorMsg")

    })
    ImportResultDTO toImportResultDTO(ImportResult importResult);

    /**
     * 导入结果统计转换
     */
    @Mappings({
            // The per-kind import statistics are renamed to api, group and provider; MapStruct
            // converts the nested values with whatever matching methods are available.
            @Mapping(source = "apiInfo",target = "api"),
            @Mapping(source = "apiGroup",target = "group"),
            @Mapping(source = "apiProvider",target = "provider")

    })
    ImportStatisticsDTO toImportStatisticsDTO(ImportStatistics importStatistics);

}
