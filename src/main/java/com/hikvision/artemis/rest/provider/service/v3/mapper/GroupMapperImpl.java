/*
 * Converts between the API manager's persistence models (ApiInfo, ApiGroupInfo, InputParam,
 * ObjectModel and their parts) and the v3 REST DTOs, in both directions, and turns import
 * statistics into DTO form. Each public method returns null for a null argument, then copies
 * fields one by one, handing nested objects to protected helpers and list fields to loop helpers
 * that map each element through the matching single-object method. Enum values cross between the
 * two packages' ParamPosition, ParamType and status enums by matching constant name, and an
 * unmatched constant raises IllegalArgumentException. The class holds no fields, so one instance
 * can serve any number of calls; only toGroupDTO calls a collaborator object, the
 * ApiGroupInfoService passed in.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.model.ApiResponse;
import com.hikvision.artemis.apimanager.model.ApiSystemParam;
import com.hikvision.artemis.apimanager.model.BackendConstant;
import com.hikvision.artemis.apimanager.model.BackendParam;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.datatrans.statistics.ImportResult;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiResponseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiResponseObjectModelDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiStatusDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiSystemParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.BackendConstantDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.BackendParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.GroupBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportResultDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportStatisticsDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamObjectModelDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ParamPosition;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ParamType;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.GroupUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SortReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ApiDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.GroupDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ProviderDTO;
import com.hikvision.timeconvert.TimeConvert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Stateless implementation of GroupMapper. Extension-filter and error-detail lists are copied into
 * fresh ArrayLists, so the source and the result never hold the same list object for those fields.
 */
public class GroupMapperImpl implements GroupMapper {

    /**
     * Builds the REST view of one API. Group, response, provider and the three parameter lists go
     * through helpers, while scalar fields are copied with renames (apiName to name, backendurl to
     * backendPath, backendServiceType to backendProtocol, sysParms/inParms/beConsts to
     * systemParams/inputParams/backendConstants). A null nested object or list stays null in the
     * DTO rather than becoming empty.
     */
    @Override
    public ApiDTO toApiDTO(ApiInfo infos) {
        if (infos == null) {
            return null;
        }

        ApiDTO apiDTO = new ApiDTO();

        apiDTO.setGroup(apiGroupInfoToGroupDTO(infos.getApiGroupInfo()));
        apiDTO.setResponse(apiResponseToApiResponseDTO(infos.getResponse()));
        apiDTO.setProvider(apiProviderInfoToProviderDTO(infos.getApiProviderInfo()));
        apiDTO.setSystemParams(apiSystemParamListToApiSystemParamDTOList(infos.getSysParms()));
        apiDTO.setInputParams(inputParamListToInputParamDTOList(infos.getInParms()));
        apiDTO.setBackendConstants(backendConstantListToBackendConstantDTOList(infos.getBeConsts()));
        apiDTO.setBackendProtocol(infos.getBackendServiceType());
        apiDTO.setName(infos.getApiName());
        apiDTO.setId(infos.getApiId());
        apiDTO.setBackendPath(infos.getBackendurl());
        apiDTO.setDescription(infos.getDescription());
        apiDTO.setProtocol(infos.getProtocol());
        apiDTO.setPath(infos.getPath());
        apiDTO.setHttpMethod(infos.getHttpMethod());
        apiDTO.setAuthenticationMode(infos.getAuthenticationMode());
        apiDTO.setBackendHttpMethod(infos.getBackendHttpMethod());
        apiDTO.setBackendTimeout(infos.getBackendTimeout());
        apiDTO.setContentType(infos.getContentType());
        apiDTO.setQps(infos.getQps());
        apiDTO.setMinVersion(infos.getMinVersion());
        apiDTO.setMaxVersion(infos.getMaxVersion());
        // Status is mapped by constant name; a null status stays null.
        apiDTO.setStatus(apiStatusToApiStatusDTO(infos.getStatus()));
        // With no extension filters the DTO field is left unset rather than given an empty list;
        // otherwise the DTO gets its own copy, so later edits to either list do not show in the
        // other.
        List<String> list = infos.getExtensionFilters();
        if (list != null) {
            apiDTO.setExtensionFilters(new ArrayList<String>(list));
        }
        // Unlike the nested group and provider helpers, which skip a null time and use
        // SimpleDateFormat's default pattern, this passes the epoch milliseconds and the JVM
        // default time-zone ID to TimeConvert and calls getTime() without a check, so an ApiInfo
        // given here must have an update time set.
        apiDTO.setUpdateTime(TimeConvert.UTCTimeToISOTime(infos.getUpdateTime().getTime(), TimeZone.getDefault().getID()));

        return apiDTO;
    }

    /**
     * Maps one input parameter to its DTO. The parameter's position and its backend parameter's
     * position both go through paramPositionToParamPosition, and the nested object model is
     * converted recursively by toInputParamObjectModelDTO.
     */
    @Override
    public InputParamDTO toInputParamDTO(InputParam inputParam) {
        if (inputParam == null) {
            return null;
        }

        InputParamDTO inputParamDTO = new InputParamDTO();
        inputParamDTO.setBackendParam(backendParamToBackendParamDTO(inputParam.getBackendParam()));
        inputParamDTO.setName(inputParam.getParamName());
        inputParamDTO.setId(inputParam.getInParmId());
        inputParamDTO.setPosition(paramPositionToParamPosition(inputParam.getParamPos()));
        inputParamDTO.setType(inputParam.getParamType());
        inputParamDTO.setExample(inputParam.getDemo());
        inputParamDTO.setOder(inputParam.getOder());
        inputParamDTO.setDefaultValue(inputParam.getDefaultValue());
        inputParamDTO.setDescription(inputParam.getDescription());
        inputParamDTO.setModel(toInputParamObjectModelDTO(inputParam.getModel()));
        // A default value wrapped in '#' at both ends hides the parameter from the document;
        // anything else, including null, keeps it visible. For example "#x#" gives false, "x#"
        // gives true, and a lone "#" gives false because it both starts and ends with '#'.
        inputParamDTO.setDisplayInDocument(inputParam.getDefaultValue() == null || !inputParam.getDefaultValue().startsWith("#") || !inputParam.getDefaultValue().endsWith("#"));
        // required is the negation of the entity's nullable flag; toInputParam negates it again,
        // so the flag survives a round trip.
        inputParamDTO.setRequired(!inputParam.getNullable());

        return inputParamDTO;
    }

    /**
     * Field-for-field copy of a system parameter. The position value is passed through as is, with
     * no conversion helper, unlike input-parameter positions.
     */
    @Override
    public ApiSystemParamDTO toApiSystemParamDTO(ApiSystemParam param) {
        if (param == null) {
            return null;
        }

        ApiSystemParamDTO apiSystemParamDTO = new ApiSystemParamDTO();
        apiSystemParamDTO.setBackendParamName(param.getBeSysParmName());
        apiSystemParamDTO.setName(param.getSysParmName());
        apiSystemParamDTO.setId(param.getSysParmId());
        apiSystemParamDTO.setPosition(param.getSysParmPos());
        apiSystemParamDTO.setDescription(param.getDescription());

        return apiSystemParamDTO;
    }

    /**
     * Same shape as toApiSystemParamDTO for backend constants: bConstId becomes id, and constName
     * and constValue become name and value.
     */
    @Override
    public BackendConstantDTO toBackendConstantDTO(BackendConstant backendConstant) {
        if (backendConstant == null) {
            return null;
        }

        BackendConstantDTO backendConstantDTO = new BackendConstantDTO();
        backendConstantDTO.setName(backendConstant.getConstName());
        backendConstantDTO.setId(backendConstant.getbConstId());
        backendConstantDTO.setPosition(backendConstant.getConstPos());
        backendConstantDTO.setValue(backendConstant.getConstValue());
        backendConstantDTO.setDescription(backendConstant.getDescription());

        return backendConstantDTO;
    }

    /**
     * Converts an input-side object model depth first. Each child list goes through
     * objectModelListToInputParamObjectModelDTOList, which calls back into this method, so the DTO
     * tree mirrors the entity tree level by level and a null child list stays null.
     */
    @Override
    public InputParamObjectModelDTO toInputParamObjectModelDTO(ObjectModel objectModel) {
        if (objectModel == null) {
            return null;
        }

        InputParamObjectModelDTO inputParamObjectModelDTO = new InputParamObjectModelDTO();
        inputParamObjectModelDTO.setName(objectModel.getName());
        inputParamObjectModelDTO.setType(paramTypeToParamType(objectModel.getType()));
        inputParamObjectModelDTO.setRequired(objectModel.isRequired());
        inputParamObjectModelDTO.setExample(objectModel.getExample());
        inputParamObjectModelDTO.setDescription(objectModel.getDescription());
        List<String> list = objectModel.getExtensionFilters();
        if (list != null) {
            inputParamObjectModelDTO.setExtensionFilters(new ArrayList<String>(list));
        }
        inputParamObjectModelDTO.setAllowableValues(objectModel.getAllowableValues());
        inputParamObjectModelDTO.setMappingName(objectModel.getMappingName());
        // Mapping position uses the same model-to-DTO enum mapping as parameter positions, so a
        // null position stays null.
        inputParamObjectModelDTO.setMappingPosition(paramPositionToParamPosition(objectModel.getMappingPosition()));
        inputParamObjectModelDTO.setDefaultValue(objectModel.getDefaultValue());
        inputParamObjectModelDTO.setConstantValue(objectModel.getConstantValue());
        inputParamObjectModelDTO.setChildren(objectModelListToInputParamObjectModelDTOList(objectModel.getChildren()));
        // A node that carries a constant value is hidden from the document. This flag is derived
        // here and is not read back by toObjectModel.
        inputParamObjectModelDTO.setDisplayInDocument(objectModel.getConstantValue() == null);

        return inputParamObjectModelDTO;
    }

    /**
     * Response-side counterpart of toInputParamObjectModelDTO. It copies hidden, but does not
     * carry allowable values, mapping position, default value or constant value, which the
     * input-side conversion does copy.
     */
    @Override
    public ApiResponseObjectModelDTO toApiResponseObjectModelDTO(ObjectModel objectModel) {
        if (objectModel == null) {
            return null;
        }

        ApiResponseObjectModelDTO apiResponseObjectModelDTO = new ApiResponseObjectModelDTO();
        apiResponseObjectModelDTO.setName(objectModel.getName());
        apiResponseObjectModelDTO.setType(paramTypeToParamType(objectModel.getType()));
        apiResponseObjectModelDTO.setRequired(objectModel.isRequired());
        apiResponseObjectModelDTO.setExample(objectModel.getExample());
        apiResponseObjectModelDTO.setDescription(objectModel.getDescription());
        List<String> list = objectModel.getExtensionFilters();
        if (list != null) {
            apiResponseObjectModelDTO.setExtensionFilters(new ArrayList<String>(list));
        }
        apiResponseObjectModelDTO.setHidden(objectModel.isHidden());
        apiResponseObjectModelDTO.setMappingName(objectModel.getMappingName());
        apiResponseObjectModelDTO.setChildren(objectModelListToApiResponseObjectModelDTOList(objectModel.getChildren()));
        // Document visibility is the inverse of hidden, so hidden=true yields
        // displayInDocument=false. The reverse conversion copies hidden itself, not this derived
        // flag.
        apiResponseObjectModelDTO.setDisplayInDocument(!objectModel.isHidden());

        return apiResponseObjectModelDTO;
    }

    /**
     * Keeps order and size. A null element becomes a null entry because toApiDTO(ApiInfo) returns
     * null for null, and a null list returns null rather than an empty list.
     */
    @Override
    public List<ApiDTO> toApiDTO(List<ApiInfo> infos) {
        if (infos == null) {
            return null;
        }

        List<ApiDTO> list = new ArrayList<ApiDTO>(infos.size());
        for (ApiInfo apiInfo : infos) {
            list.add(toApiDTO(apiInfo));
        }

        return list;
    }

    /**
     * Reverse of toApiDTO for a request. Provider and group come back as bare entities holding
     * only the ids the request names (providerId and groupId), and no update time is set on the
     * result.
     */
    @Override
    public ApiInfo toApiInfo(ApiReqDTO reqApi) {
        if (reqApi == null) {
            return null;
        }

        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setApiProviderInfo(apiReqDTOToApiProviderInfo(reqApi));
        apiInfo.setResponse(apiResponseDTOToApiResponse(reqApi.getResponse()));
        apiInfo.setApiGroupInfo(apiReqDTOToApiGroupInfo(reqApi));
        apiInfo.setApiName(reqApi.getName());
        apiInfo.setBackendServiceType(reqApi.getBackendProtocol());
        apiInfo.setBackendurl(reqApi.getBackendPath());
        apiInfo.setSysParms(apiSystemParamDTOListToApiSystemParamList(reqApi.getSystemParams()));
        apiInfo.setInParms(inputParamDTOListToInputParamList(reqApi.getInputParams()));
        apiInfo.setApiId(reqApi.getId());
        apiInfo.setBeConsts(backendConstantDTOListToBackendConstantList(reqApi.getBackendConstants()));
        apiInfo.setDescription(reqApi.getDescription());
        apiInfo.setProtocol(reqApi.getProtocol());
        apiInfo.setPath(reqApi.getPath());
        apiInfo.setHttpMethod(reqApi.getHttpMethod());
        apiInfo.setAuthenticationMode(reqApi.getAuthenticationMode());
        apiInfo.setBackendHttpMethod(reqApi.getBackendHttpMethod());
        apiInfo.setBackendTimeout(reqApi.getBackendTimeout());
        apiInfo.setContentType(reqApi.getContentType());
        apiInfo.setQps(reqApi.getQps());
        apiInfo.setMinVersion(reqApi.getMinVersion());
        apiInfo.setMaxVersion(reqApi.getMaxVersion());
        // A null status stays null; a constant toApiStatus does not list throws
        // IllegalArgumentException.
        apiInfo.setStatus(toApiStatus(reqApi.getStatus()));
        List<String> list = reqApi.getExtensionFilters();
        if (list != null) {
            apiInfo.setExtensionFilters(new ArrayList<String>(list));
        }

        return apiInfo;
    }

    /**
     * Reverse of toInputParamDTO. displayInDocument is not read, so whether a parameter shows in
     * the document afterwards depends only on the default value it carries.
     */
    @Override
    public InputParam toInputParam(InputParamDTO paramDTO) {
        if (paramDTO == null) {
            return null;
        }

        InputParam inputParam = new InputParam();
        inputParam.setBackendParam(backendParamDTOToBackendParam(paramDTO.getBackendParam()));
        inputParam.setParamType(paramDTO.getType());
        inputParam.setInParmId(paramDTO.getId());
        inputParam.setParamPos(paramPositionToParamPosition1(paramDTO.getPosition()));
        inputParam.setParamName(paramDTO.getName());
        inputParam.setDemo(paramDTO.getExample());
        inputParam.setOder(paramDTO.getOder());
        inputParam.setDefaultValue(paramDTO.getDefaultValue());
        inputParam.setDescription(paramDTO.getDescription());
        inputParam.setModel(toObjectModel(paramDTO.getModel()));
        // nullable is set as the negation of required, matching the negation in toInputParamDTO.
        inputParam.setNullable(!paramDTO.getRequired());

        return inputParam;
    }

    /**
     * Reverse of toApiSystemParamDTO, renaming each DTO field back to its entity name.
     */
    @Override
    public ApiSystemParam toApiSystemParam(ApiSystemParamDTO dto) {
        if (dto == null) {
            return null;
        }

        ApiSystemParam apiSystemParam = new ApiSystemParam();
        apiSystemParam.setBeSysParmName(dto.getBackendParamName());
        apiSystemParam.setSysParmPos(dto.getPosition());
        apiSystemParam.setSysParmId(dto.getId());
        apiSystemParam.setSysParmName(dto.getName());
        apiSystemParam.setDescription(dto.getDescription());

        return apiSystemParam;
    }

    /**
     * Reverse of toBackendConstantDTO, with the same field pairs.
     */
    @Override
    public BackendConstant toBackendConstant(BackendConstantDTO dto) {
        if (dto == null) {
            return null;
        }

        BackendConstant backendConstant = new BackendConstant();
        backendConstant.setConstValue(dto.getValue());
        backendConstant.setConstName(dto.getName());
        backendConstant.setConstPos(dto.getPosition());
        backendConstant.setbConstId(dto.getId());
        backendConstant.setDescription(dto.getDescription());

        return backendConstant;
    }

    /**
     * Rebuilds an input-side object model, recursing into children through
     * inputParamObjectModelDTOListToObjectModelList. Type and mapping position are mapped back
     * with paramTypeToParamType1 and paramPositionToParamPosition1, which run in the DTO-to-model
     * direction.
     */
    @Override
    public ObjectModel toObjectModel(InputParamObjectModelDTO dto) {
        if (dto == null) {
            return null;
        }

        ObjectModel objectModel = new ObjectModel();
        objectModel.setName(dto.getName());
        objectModel.setType(paramTypeToParamType1(dto.getType()));
        objectModel.setRequired(dto.isRequired());
        objectModel.setAllowableValues(dto.getAllowableValues());
        objectModel.setExample(dto.getExample());
        objectModel.setDescription(dto.getDescription());
        objectModel.setMappingName(dto.getMappingName());
        objectModel.setMappingPosition(paramPositionToParamPosition1(dto.getMappingPosition()));
        objectModel.setDefaultValue(dto.getDefaultValue());
        objectModel.setConstantValue(dto.getConstantValue());
        List<String> list = dto.getExtensionFilters();
        if (list != null) {
            objectModel.setExtensionFilters(new ArrayList<String>(list));
        }
        objectModel.setChildren(inputParamObjectModelDTOListToObjectModelList(dto.getChildren()));

        return objectModel;
    }

    /**
     * Rebuilds a response-side model. It sets hidden, and leaves allowable values, mapping
     * position, default value and constant value unset on the new ObjectModel.
     */
    @Override
    public ObjectModel toObjectModel(ApiResponseObjectModelDTO dto) {
        if (dto == null) {
            return null;
        }

        ObjectModel objectModel = new ObjectModel();
        objectModel.setName(dto.getName());
        objectModel.setType(paramTypeToParamType1(dto.getType()));
        objectModel.setRequired(dto.isRequired());
        objectModel.setExample(dto.getExample());
        objectModel.setDescription(dto.getDescription());
        objectModel.setHidden(dto.isHidden());
        objectModel.setMappingName(dto.getMappingName());
        List<String> list = dto.getExtensionFilters();
        if (list != null) {
            objectModel.setExtensionFilters(new ArrayList<String>(list));
        }
        objectModel.setChildren(apiResponseObjectModelDTOListToObjectModelList(dto.getChildren()));

        return objectModel;
    }

    /**
     * Maps the request status to the entity enum by constant name: ONLINE, OFFLINE and HIDDEN each
     * map to the value of the same name. The null check must come first, because a switch on a
     * null enum throws NullPointerException.
     */
    @Override
    public ApiStatus toApiStatus(ApiStatusDTO statusDTO) {
        if (statusDTO == null) {
            return null;
        }

        ApiStatus apiStatus;
        switch (statusDTO) {
        case ONLINE:
            apiStatus = ApiStatus.ONLINE;
            break;
        case OFFLINE:
            apiStatus = ApiStatus.OFFLINE;
            break;
        case HIDDEN:
            apiStatus = ApiStatus.HIDDEN;
            break;
        // Reached only if ApiStatusDTO has a constant not listed above; the message names that
        // constant.
        default:
            throw new IllegalArgumentException("Unexpected enum constant: " + statusDTO);
        }

        return apiStatus;
    }

    /**
     * Copies the added, updated and failure counts of one import result. The detail messages
     * become errorMsg, and a null detail list leaves errorMsg unset.
     */
    @Override
    public ImportResultDTO toImportResultDTO(ImportResult info) {
        if (info == null) {
            return null;
        }

        ImportResultDTO importResultDTO = new ImportResultDTO();
        importResultDTO.setAdded(info.getAddedCount());
        importResultDTO.setUpdated(info.getUpdatedCount());
        importResultDTO.setFailure(info.getFailureCount());
        List<String> list = info.getDetail();
        if (list != null) {
            importResultDTO.setErrorMsg(new ArrayList<String>(list));
        }

        return importResultDTO;
    }

    /**
     * Each of the three parts is converted on its own, so a null part in the statistics becomes a
     * null field in the DTO without affecting the others.
     */
    @Override
    public ImportStatisticsDTO toImportStatisticsDTO(ImportStatistics info) {
        if (info == null) {
            return null;
        }

        ImportStatisticsDTO importStatisticsDTO = new ImportStatisticsDTO();
        importStatisticsDTO.setApi(toImportResultDTO(info.getApiInfo()));
        importStatisticsDTO.setProvider(toImportResultDTO(info.getApiProvider()));
        importStatisticsDTO.setGroup(toImportResultDTO(info.getApiGroup()));

        return importStatisticsDTO;
    }

    /**
     * Builds a group entity from a base request. No group id is set, unlike the GroupUpdateDTO
     * overload, and tree path and create time stay unset.
     */
    @Override
    public ApiGroupInfo toApiGroupInfo(GroupBaseDTO baseDTO) {
        if (baseDTO == null) {
            return null;
        }

        ApiGroupInfo apiGroupInfo = new ApiGroupInfo();
        apiGroupInfo.setGroupName(baseDTO.getName());
        apiGroupInfo.setDescription(baseDTO.getDescription());
        apiGroupInfo.setParentId(baseDTO.getParentId());
        apiGroupInfo.setWeight(baseDTO.getWeight());
        apiGroupInfo.setStatus(toApiStatus(baseDTO.getStatus()));

        return apiGroupInfo;
    }

    /**
     * Same as the GroupBaseDTO overload, plus the group id taken from the request.
     */
    @Override
    public ApiGroupInfo toApiGroupInfo(GroupUpdateDTO baseDTO) {
        if (baseDTO == null) {
            return null;
        }

        ApiGroupInfo apiGroupInfo = new ApiGroupInfo();
        apiGroupInfo.setGroupName(baseDTO.getName());
        apiGroupInfo.setGroupId(baseDTO.getId());
        apiGroupInfo.setDescription(baseDTO.getDescription());
        apiGroupInfo.setParentId(baseDTO.getParentId());
        apiGroupInfo.setWeight(baseDTO.getWeight());
        apiGroupInfo.setStatus(toApiStatus(baseDTO.getStatus()));

        return apiGroupInfo;
    }

    /**
     * Builds a minimal entity for reordering. The request's order becomes the group's weight,
     * together with the id, and every other field stays unset.
     */
    @Override
    public ApiGroupInfo toApiGroupInfo(SortReqDTO reqDTO) {
        if (reqDTO == null) {
            return null;
        }

        ApiGroupInfo apiGroupInfo = new ApiGroupInfo();
        apiGroupInfo.setWeight(reqDTO.getOrder());
        apiGroupInfo.setGroupId(reqDTO.getId());

        return apiGroupInfo;
    }

    /**
     * Fuller group conversion than apiGroupInfoToGroupDTO: it also fills hasApis and hasChildren,
     * and it formats createTime through TimeConvert instead of SimpleDateFormat.
     */
    @Override
    public GroupDTO toGroupDTO(ApiGroupInfo info, ApiGroupInfoService apiGroupInfoService) {
        // Null is returned when info is null. Every later step reads both info and
        // the service, so callers pass both.
        if (info == null) {
            return null;
        }

        GroupDTO groupDTO = new GroupDTO();
        if (info != null) {
            groupDTO.setName(info.getGroupName());
            groupDTO.setId(info.getGroupId());
            groupDTO.setDescription(info.getDescription());
            groupDTO.setParentId(info.getParentId());
            groupDTO.setWeight(info.getWeight());
            groupDTO.setStatus(apiStatusToApiStatusDTO(info.getStatus()));
            groupDTO.setTreePath(info.getTreePath());
        }
        // getApiInfos() is used without a check, so the entity must come with its API list
        // present; an empty list gives hasApis=false.
        groupDTO.setHasApis(!info.getApiInfos().isEmpty());
        // createTime is read without a check and converted from epoch milliseconds with the JVM
        // default zone ID, the same way as the API update time in toApiDTO.
        groupDTO.setCreateTime(
            TimeConvert.UTCTimeToISOTime(info.getCreateTime().getTime(), TimeZone.getDefault().getID()));
        // Makes one service call per converted group, so converting N groups this way makes N
        // calls.
        groupDTO.setHasChildren(apiGroupInfoService.hasChildren(info.getGroupId()));

        return groupDTO;
    }

    /**
     * Converts each sort request with toApiGroupInfo(SortReqDTO) and keeps order; a null element
     * yields a null entry.
     */
    @Override
    public List<ApiGroupInfo> toApiGroupInfo(List<SortReqDTO> reqDTO) {
        if (reqDTO == null) {
            return null;
        }

        List<ApiGroupInfo> list = new ArrayList<ApiGroupInfo>(reqDTO.size());
        for (SortReqDTO sortReqDTO : reqDTO) {
            list.add(toApiGroupInfo(sortReqDTO));
        }

        return list;
    }

    /**
     * Entity-to-DTO counterpart of toApiStatus, with the same name-for-name mapping and the same
     * exception for an unlisted constant.
     */
    protected ApiStatusDTO apiStatusToApiStatusDTO(ApiStatus apiStatus) {
        if (apiStatus == null) {
            return null;
        }

        ApiStatusDTO apiStatusDTO;
        switch (apiStatus) {
        case ONLINE:
            apiStatusDTO = ApiStatusDTO.ONLINE;
            break;
        case OFFLINE:
            apiStatusDTO = ApiStatusDTO.OFFLINE;
            break;
        case HIDDEN:
            apiStatusDTO = ApiStatusDTO.HIDDEN;
            break;
        default:
            throw new IllegalArgumentException("Unexpected enum constant: " + apiStatus);
        }

        return apiStatusDTO;
    }

    /**
     * Lighter group conversion used inside toApiDTO: hasApis and hasChildren are not set.
     * createTime, when present, is formatted by a new SimpleDateFormat with its default pattern
     * for the default locale, so the text differs from what toGroupDTO produces for the same
     * group.
     */
    protected GroupDTO apiGroupInfoToGroupDTO(ApiGroupInfo apiGroupInfo) {
        if (apiGroupInfo == null) {
            return null;
        }

        GroupDTO groupDTO = new GroupDTO();

        groupDTO.setName(apiGroupInfo.getGroupName());
        groupDTO.setId(apiGroupInfo.getGroupId());
        groupDTO.setDescription(apiGroupInfo.getDescription());
        groupDTO.setParentId(apiGroupInfo.getParentId());
        groupDTO.setWeight(apiGroupInfo.getWeight());
        groupDTO.setStatus(apiStatusToApiStatusDTO(apiGroupInfo.getStatus()));
        if (apiGroupInfo.getCreateTime() != null) {
            groupDTO.setCreateTime(new SimpleDateFormat().format(apiGroupInfo.getCreateTime()));
        }
        groupDTO.setTreePath(apiGroupInfo.getTreePath());

        return groupDTO;
    }

    /**
     * Renames the res-prefixed fields (resDemo, resType, resDesc, resId) to example, contentType,
     * description and id, and converts the response model through toApiResponseObjectModelDTO.
     */
    protected ApiResponseDTO apiResponseToApiResponseDTO(ApiResponse apiResponse) {
        if (apiResponse == null) {
            return null;
        }

        ApiResponseDTO apiResponseDTO = new ApiResponseDTO();

        apiResponseDTO.setExample(apiResponse.getResDemo());
        apiResponseDTO.setContentType(apiResponse.getResType());
        apiResponseDTO.setDescription(apiResponse.getResDesc());
        apiResponseDTO.setId(apiResponse.getResId());
        apiResponseDTO.setModel(toApiResponseObjectModelDTO(apiResponse.getModel()));

        return apiResponseDTO;
    }

    /**
     * pId and pName become id and name, while serviceId and address are copied as is.
     */
    protected ProviderDTO apiProviderInfoToProviderDTO(ApiProviderInfo apiProviderInfo) {
        if (apiProviderInfo == null) {
            return null;
        }

        ProviderDTO providerDTO = new ProviderDTO();

        providerDTO.setId(apiProviderInfo.getpId());
        providerDTO.setName(apiProviderInfo.getpName());
        providerDTO.setServiceId(apiProviderInfo.getServiceId());
        providerDTO.setAddress(apiProviderInfo.getAddress());
        // enableAutoAddressing is written only when the entity has a value, so a null leaves the
        // DTO's own initial value in place.
        if (apiProviderInfo.getEnableAutoAddressing() != null) {
            providerDTO.setEnableAutoAddressing(apiProviderInfo.getEnableAutoAddressing());
        }
        // SimpleDateFormat is not thread-safe; building one per call means no instance is shared
        // between threads.
        if (apiProviderInfo.getUpdateTime() != null) {
            providerDTO.setUpdateTime(new SimpleDateFormat().format(apiProviderInfo.getUpdateTime()));
        }

        return providerDTO;
    }

    /**
     * Null in gives null out. Size and order are kept, and a null element becomes a null entry, as
     * in every list helper here.
     */
    protected List<ApiSystemParamDTO> apiSystemParamListToApiSystemParamDTOList(List<ApiSystemParam> list) {
        if (list == null) {
            return null;
        }

        List<ApiSystemParamDTO> list1 = new ArrayList<ApiSystemParamDTO>(list.size());
        for (ApiSystemParam apiSystemParam : list) {
            list1.add(toApiSystemParamDTO(apiSystemParam));
        }

        return list1;
    }

    /**
     * Each element goes through toInputParamDTO, so each parameter's nested model tree is
     * converted as well.
     */
    protected List<InputParamDTO> inputParamListToInputParamDTOList(List<InputParam> list) {
        if (list == null) {
            return null;
        }

        List<InputParamDTO> list1 = new ArrayList<InputParamDTO>(list.size());
        for (InputParam inputParam : list) {
            list1.add(toInputParamDTO(inputParam));
        }

        return list1;
    }

    /**
     * Element-wise through toBackendConstantDTO, with the same null handling as the other list
     * helpers.
     */
    protected List<BackendConstantDTO> backendConstantListToBackendConstantDTOList(List<BackendConstant> list) {
        if (list == null) {
            return null;
        }

        List<BackendConstantDTO> list1 = new ArrayList<BackendConstantDTO>(list.size());
        for (BackendConstant backendConstant : list) {
            list1.add(toBackendConstantDTO(backendConstant));
        }

        return list1;
    }

    /**
     * Model-to-DTO position mapping by constant name. Body, Query, Head, FormData and Path are the
     * five accepted values, and anything else throws.
     */
    protected ParamPosition paramPositionToParamPosition(
        com.hikvision.artemis.apimanager.model.ParamPosition paramPosition) {
        if (paramPosition == null) {
            return null;
        }

        ParamPosition paramPosition1;
        switch (paramPosition) {
        case Body:
            paramPosition1 = ParamPosition.Body;
            break;
        case Query:
            paramPosition1 = ParamPosition.Query;
            break;
        case Head:
            paramPosition1 = ParamPosition.Head;
            break;
        case FormData:
            paramPosition1 = ParamPosition.FormData;
            break;
        case Path:
            paramPosition1 = ParamPosition.Path;
            break;
        default:
            throw new IllegalArgumentException("Unexpected enum constant: " + paramPosition);
        }

        return paramPosition1;
    }

    /**
     * The backend parameter name is copied, and its position is mapped with the same model-to-DTO
     * position helper.
     */
    protected BackendParamDTO backendParamToBackendParamDTO(BackendParam backendParam) {
        if (backendParam == null) {
            return null;
        }

        BackendParamDTO backendParamDTO = new BackendParamDTO();

        backendParamDTO.setName(backendParam.getBeParmName());
        backendParamDTO.setPosition(paramPositionToParamPosition(backendParam.getBeParmPos()));

        return backendParamDTO;
    }

    /**
     * Model-to-DTO type mapping by name over seven constants: String, Number, Boolean, Enum,
     * Array, Object and File.
     */
    protected ParamType paramTypeToParamType(com.hikvision.artemis.apimanager.model.ParamType paramType) {
        if (paramType == null) {
            return null;
        }

        ParamType paramType1;
        switch (paramType) {
        case String:
            paramType1 = ParamType.String;
            break;
        case Number:
            paramType1 = ParamType.Number;
            break;
        case Boolean:
            paramType1 = ParamType.Boolean;
            break;
        case Enum:
            paramType1 = ParamType.Enum;
            break;
        case Array:
            paramType1 = ParamType.Array;
            break;
        case Object:
            paramType1 = ParamType.Object;
            break;
        case File:
            paramType1 = ParamType.File;
            break;
        default:
            throw new IllegalArgumentException("Unexpected enum constant: " + paramType);
        }

        return paramType1;
    }

    /**
     * Mutually recursive with toInputParamObjectModelDTO: each child node is converted by that
     * method, which in turn converts its own children here.
     */
    protected List<InputParamObjectModelDTO> objectModelListToInputParamObjectModelDTOList(List<ObjectModel> list) {
        if (list == null) {
            return null;
        }

        List<InputParamObjectModelDTO> list1 = new ArrayList<InputParamObjectModelDTO>(list.size());
        for (ObjectModel objectModel : list) {
            list1.add(toInputParamObjectModelDTO(objectModel));
        }

        return list1;
    }

    /**
     * Mutually recursive with toApiResponseObjectModelDTO in the same way, for response nodes.
     */
    protected List<ApiResponseObjectModelDTO> objectModelListToApiResponseObjectModelDTOList(List<ObjectModel> list) {
        if (list == null) {
            return null;
        }

        List<ApiResponseObjectModelDTO> list1 = new ArrayList<ApiResponseObjectModelDTO>(list.size());
        for (ObjectModel objectModel : list) {
            list1.add(toApiResponseObjectModelDTO(objectModel));
        }

        return list1;
    }

    /**
     * Creates a provider entity holding only the request's providerId as pId; a null providerId
     * still produces a provider object, just without an id.
     */
    protected ApiProviderInfo apiReqDTOToApiProviderInfo(ApiReqDTO apiReqDTO) {
        if (apiReqDTO == null) {
            return null;
        }

        ApiProviderInfo apiProviderInfo = new ApiProviderInfo();

        apiProviderInfo.setpId(apiReqDTO.getProviderId());

        return apiProviderInfo;
    }

    /**
     * Reverse of apiResponseToApiResponseDTO. The model is rebuilt through the
     * ApiResponseObjectModelDTO overload of toObjectModel, which is chosen by the declared type of
     * getModel().
     */
    protected ApiResponse apiResponseDTOToApiResponse(ApiResponseDTO apiResponseDTO) {
        if (apiResponseDTO == null) {
            return null;
        }

        ApiResponse apiResponse = new ApiResponse();

        apiResponse.setResDesc(apiResponseDTO.getDescription());
        apiResponse.setResId(apiResponseDTO.getId());
        apiResponse.setResType(apiResponseDTO.getContentType());
        apiResponse.setResDemo(apiResponseDTO.getExample());
        apiResponse.setModel(toObjectModel(apiResponseDTO.getModel()));

        return apiResponse;
    }

    /**
     * Like apiReqDTOToApiProviderInfo, but for the group: only groupId is set.
     */
    protected ApiGroupInfo apiReqDTOToApiGroupInfo(ApiReqDTO apiReqDTO) {
        if (apiReqDTO == null) {
            return null;
        }

        ApiGroupInfo apiGroupInfo = new ApiGroupInfo();

        apiGroupInfo.setGroupId(apiReqDTO.getGroupId());

        return apiGroupInfo;
    }

    /**
     * Element-wise through toApiSystemParam; a null list gives null and null elements give null
     * entries.
     */
    protected List<ApiSystemParam> apiSystemParamDTOListToApiSystemParamList(List<ApiSystemParamDTO> list) {
        if (list == null) {
            return null;
        }

        List<ApiSystemParam> list1 = new ArrayList<ApiSystemParam>(list.size());
        for (ApiSystemParamDTO apiSystemParamDTO : list) {
            list1.add(toApiSystemParam(apiSystemParamDTO));
        }

        return list1;
    }

    /**
     * Element-wise through toInputParam, which rebuilds each nested model tree as well.
     */
    protected List<InputParam> inputParamDTOListToInputParamList(List<InputParamDTO> list) {
        if (list == null) {
            return null;
        }

        List<InputParam> list1 = new ArrayList<InputParam>(list.size());
        for (InputParamDTO inputParamDTO : list) {
            list1.add(toInputParam(inputParamDTO));
        }

        return list1;
    }

    /**
     * Element-wise through toBackendConstant, with the same null handling as the other list
     * helpers.
     */
    protected List<BackendConstant> backendConstantDTOListToBackendConstantList(List<BackendConstantDTO> list) {
        if (list == null) {
            return null;
        }

        List<BackendConstant> list1 = new ArrayList<BackendConstant>(list.size());
        for (BackendConstantDTO backendConstantDTO : list) {
            list1.add(toBackendConstant(backendConstantDTO));
        }

        return list1;
    }

    /**
     * DTO-to-model direction of paramPositionToParamPosition, with the same five constants and the
     * same exception.
     */
    protected com.hikvision.artemis.apimanager.model.ParamPosition paramPositionToParamPosition1(
        ParamPosition paramPosition) {
        if (paramPosition == null) {
            return null;
        }

        com.hikvision.artemis.apimanager.model.ParamPosition paramPosition1;
        switch (paramPosition) {
        case Body:
            paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Body;
            break;
        case Query:
            paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Query;
            break;
        case Head:
            paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Head;
            break;
        case FormData:
            paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.FormData;
            break;
        case Path:
            paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Path;
            break;
        default:
            throw new IllegalArgumentException("Unexpected enum constant: " + paramPosition);
        }

        return paramPosition1;
    }

    /**
     * Reverse of backendParamToBackendParamDTO: the name is copied and the position is mapped back
     * to the model enum.
     */
    protected BackendParam backendParamDTOToBackendParam(BackendParamDTO backendParamDTO) {
        if (backendParamDTO == null) {
            return null;
        }

        BackendParam backendParam = new BackendParam();

        backendParam.setBeParmName(backendParamDTO.getName());
        backendParam.setBeParmPos(paramPositionToParamPosition1(backendParamDTO.getPosition()));

        return backendParam;
    }

    /**
     * DTO-to-model direction of paramTypeToParamType, with the same seven constants.
     */
    protected com.hikvision.artemis.apimanager.model.ParamType paramTypeToParamType1(ParamType paramType) {
        if (paramType == null) {
            return null;
        }

        com.hikvision.artemis.apimanager.model.ParamType paramType1;
        switch (paramType) {
        case String:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.String;
            break;
        case Number:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Number;
            break;
        case Boolean:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Boolean;
            break;
        case Enum:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Enum;
            break;
        case Array:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Array;
            break;
        case Object:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Object;
            break;
        case File:
            paramType1 = com.hikvision.artemis.apimanager.model.ParamType.File;
            break;
        default:
            throw new IllegalArgumentException("Unexpected enum constant: " + paramType);
        }

        return paramType1;
    }

    /**
     * Mutually recursive with toObjectModel(InputParamObjectModelDTO); the element's declared type
     * selects that overload.
     */
    protected List<ObjectModel> inputParamObjectModelDTOListToObjectModelList(List<InputParamObjectModelDTO> list) {
        if (list == null) {
            return null;
        }

        List<ObjectModel> list1 = new ArrayList<ObjectModel>(list.size());
        for (InputParamObjectModelDTO inputParamObjectModelDTO : list) {
            list1.add(toObjectModel(inputParamObjectModelDTO));
        }

        return list1;
    }

    /**
     * Mutually recursive with toObjectModel(ApiResponseObjectModelDTO), chosen by the element's
     * declared type, so response children keep hidden but not input-only fields.
     */
    protected List<ObjectModel> apiResponseObjectModelDTOListToObjectModelList(
        List<ApiResponseObjectModelDTO> list) {
        if (list == null) {
            return null;
        }

        List<ObjectModel> list1 = new ArrayList<ObjectModel>(list.size());
        for (ApiResponseObjectModelDTO apiResponseObjectModelDTO : list) {
            list1.add(toObjectModel(apiResponseObjectModelDTO));
        }

        return list1;
    }
}
