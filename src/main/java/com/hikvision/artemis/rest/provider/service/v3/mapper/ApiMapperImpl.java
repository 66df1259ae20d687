/*
 * Converts API-manager records between their model form and the v3 REST DTO form, and also turns
 * import counts into DTOs. On the outbound path, toApiDTO hands each nested part to a dedicated
 * helper: group, response, provider, parameter lists, constants and status. The object-model
 * helpers call themselves on each child list, so whole field trees are converted. On the inbound
 * path, toApiInfo rebuilds the model from a request, but the group and provider come back as
 * objects carrying only an ID. Every enum is converted by a pair of switch methods that throw on
 * any constant they do not list. The class has no fields, so each call works only on its
 * arguments.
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
import com.hikvision.artemis.datatrans.statistics.ImportResult;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiResponseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiResponseObjectModelDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiStatusDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ApiSystemParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.BackendConstantDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.BackendParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportResultDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportStatisticsDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamObjectModelDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ParamPosition;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ParamType;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ApiDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.GroupDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ProviderDTO;
import com.hikvision.timeconvert.TimeConvert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Converts between the API manager model objects and the v3 REST DTOs, in both directions. Every
 * public and helper method returns null for null input instead of throwing. Nested objects and
 * lists are always built fresh, so changing a result never changes its source. Derived flags such
 * as displayInDocument and required are computed here and are not stored in the model.
 */
public class ApiMapperImpl implements ApiMapper {

    /**
     * Each DTO field is read from one model getter, often under a different name, for example
     * apiName to name, sysParms to systemParams, inParms to inputParams and beConsts to
     * backendConstants. When a field is renamed, both this method and toApiInfo have to change
     * together.
     */
    @Override
    public ApiDTO toApiDTO(final ApiInfo apiInfo) {
        if ( apiInfo == null ) {
            return null;
        }

        // Any ApiDTO field that is not set below keeps whatever value a fresh ApiDTO starts with.
        ApiDTO apiDTO = new ApiDTO();


        // Nested objects are mapped by helpers that also pass null through, so an API without a
        // group, response or provider gives a DTO with that field null.
        apiDTO.setGroup( apiGroupInfoToGroupDTO( apiInfo.getApiGroupInfo() ) );
        // The response model goes through toApiResponseObjectModelDTO, so every hidden node in the
        // response tree gets displayInDocument false, at any depth.
        apiDTO.setResponse( apiResponseToApiResponseDTO( apiInfo.getResponse() ) );
        // The provider is mapped in full here. toApiInfo sends back only the provider ID, so
        // converting to a DTO and back drops the provider name, address and the other provider
        // fields.
        apiDTO.setProvider( apiProviderInfoToProviderDTO( apiInfo.getApiProviderInfo() ) );
        // Null parameter lists stay null rather than becoming empty lists. Element order and count
        // are kept, and a null element maps to a null element.
        apiDTO.setSystemParams( apiSystemParamListToApiSystemParamDTOList( apiInfo.getSysParms() ) );
        // Each input parameter goes through toInputParamDTO, which derives displayInDocument and
        // required for that parameter.
        apiDTO.setInputParams( inputParamListToInputParamDTOList( apiInfo.getInParms() ) );
        apiDTO.setBackendConstants(
                backendConstantListToBackendConstantDTOList( apiInfo.getBeConsts() ) );
        // The model names this value backendServiceType, and the DTO names it backendProtocol.
        apiDTO.setBackendProtocol( apiInfo.getBackendServiceType() );
        apiDTO.setName( apiInfo.getApiName() );
        apiDTO.setId( apiInfo.getApiId() );
        // backendurl in the model becomes backendPath in the DTO. toApiInfo maps it back the same
        // way.
        apiDTO.setBackendPath( apiInfo.getBackendurl() );
        apiDTO.setDescription( apiInfo.getDescription() );
        apiDTO.setProtocol( apiInfo.getProtocol() );
        apiDTO.setPath( apiInfo.getPath() );
        apiDTO.setHttpMethod( apiInfo.getHttpMethod() );
        apiDTO.setAuthenticationMode( apiInfo.getAuthenticationMode() );
        apiDTO.setBackendHttpMethod( apiInfo.getBackendHttpMethod() );
        // The timeout, QPS and version bounds are copied as they are. No range or order check is
        // made here, so a minVersion above maxVersion passes through unchanged.
        apiDTO.setBackendTimeout( apiInfo.getBackendTimeout() );
        apiDTO.setContentType( apiInfo.getContentType() );
        apiDTO.setQps( apiInfo.getQps() );
        apiDTO.setMinVersion( apiInfo.getMinVersion() );
        apiDTO.setMaxVersion( apiInfo.getMaxVersion() );
        // A null status stays null. A status constant missing from the switch throws
        // IllegalArgumentException, which aborts the whole API conversion and, through the list
        // overload, the whole list.
        apiDTO.setStatus( apiStatusToApiStatusDTO( apiInfo.getStatus() ) );
        // The filter list is copied so the DTO and the model never share one mutable list. When
        // the source list is null the DTO's field is left as it was, not set to an empty list.
        List<String> list = apiInfo.getExtensionFilters();
        if ( list != null ) {
            apiDTO.setExtensionFilters( new ArrayList<String>( list ) );
        }
        // Only set when present. A null update time leaves the DTO field unset instead of failing
        // in getTime().
        if ( apiInfo.getUpdateTime() != null ) {
            // The epoch milliseconds are formatted with the JVM's default time zone ID, so the
            // same instant renders differently on hosts with different zone settings. Group and
            // provider times below use another format.
            apiDTO.setUpdateTime(TimeConvert.UTCTimeToISOTime(apiInfo.getUpdateTime().getTime(),TimeZone.getDefault().getID()));
        }

        return apiDTO;
    }

    /**
     * The two derived flags are computed from the source parameter and not from the DTO fields set
     * above it, so these statements can be reordered without changing the result.
     */
    @Override
    public InputParamDTO toInputParamDTO(final InputParam inputParam) {
        if ( inputParam == null ) {
            return null;
        }

        InputParamDTO inputParamDTO = new InputParamDTO();

        // A parameter with no backend mapping gets a null backendParam. Otherwise the backend name
        // and position are converted by backendParamToBackendParamDTO.
        inputParamDTO.setBackendParam( backendParamToBackendParamDTO( inputParam.getBackendParam() ) );
        inputParamDTO.setName( inputParam.getParamName() );
        inputParamDTO.setId( inputParam.getInParmId() );
        // The position goes through the same switch as backend and mapping positions, so a null
        // position stays null and an unlisted constant throws.
        inputParamDTO.setPosition( paramPositionToParamPosition( inputParam.getParamPos() ) );
        inputParamDTO.setType( inputParam.getParamType() );
        // The model's demo value is exposed to clients as example.
        inputParamDTO.setExample( inputParam.getDemo() );
        // oder is copied under the same name in both directions.
        inputParamDTO.setOder( inputParam.getOder() );
        inputParamDTO.setDefaultValue( inputParam.getDefaultValue() );
        inputParamDTO.setDescription( inputParam.getDescription() );
        // The model goes through the input-side conversion, which sets displayInDocument from
        // constantValue and not from hidden.
        inputParamDTO.setModel( toInputParamObjectModelDTO( inputParam.getModel() ) );
        // A default value wrapped in '#' on both ends is hidden from the document. For example,
        // "#token#" is hidden while "token" and "#token" are shown. A lone "#" also counts as
        // wrapped, because it both starts and ends with '#'. A null default is always shown.
        inputParamDTO.setDisplayInDocument(
                !(inputParam.getDefaultValue() != null && inputParam.getDefaultValue().startsWith( "#" ) && inputParam
                        .getDefaultValue().endsWith( "#" )) );
        // required is the inverse of the model's nullable flag. toInputParam applies the inverse
        // again, so a round trip keeps the flag.
        inputParamDTO.setRequired( !inputParam.getNullable() );
        // For example, a parameter with nullable false and default "#x#" comes out with required
        // true and displayInDocument false.
        return inputParamDTO;
    }

    /**
     * A plain copy of five fields. Unlike input parameters, the position is passed straight
     * through without a switch, so no constant can cause a throw here.
     */
    @Override
    public ApiSystemParamDTO toApiSystemParamDTO(final ApiSystemParam apiSystemParam) {
        if ( apiSystemParam == null ) {
            return null;
        }

        ApiSystemParamDTO apiSystemParamDTO = new ApiSystemParamDTO();

        // beSysParmName becomes backendParamName, and toApiSystemParam maps it back under the
        // original name.
        apiSystemParamDTO.setBackendParamName( apiSystemParam.getBeSysParmName() );
        apiSystemParamDTO.setName( apiSystemParam.getSysParmName() );
        apiSystemParamDTO.setId( apiSystemParam.getSysParmId() );
        apiSystemParamDTO.setPosition( apiSystemParam.getSysParmPos() );
        apiSystemParamDTO.setDescription( apiSystemParam.getDescription() );

        return apiSystemParamDTO;
    }

    /**
     * The position is passed straight through without a switch, the same as for system parameters.
     */
    @Override
    public BackendConstantDTO toBackendConstantDTO(final BackendConstant backendConstant) {
        if ( backendConstant == null ) {
            return null;
        }

        BackendConstantDTO backendConstantDTO = new BackendConstantDTO();

        backendConstantDTO.setName( backendConstant.getConstName() );
        // The model getter is spelled getbConstId, and toBackendConstant uses the matching
        // setbConstId.
        backendConstantDTO.setId( backendConstant.getbConstId() );
        backendConstantDTO.setPosition( backendConstant.getConstPos() );
        backendConstantDTO.setValue( backendConstant.getConstValue() );
        backendConstantDTO.setDescription( backendConstant.getDescription() );

        return backendConstantDTO;
    }

    /**
     * This conversion recurses through children, so its depth equals the nesting depth of the
     * model tree, with one call per child list and per node.
     */
    @Override
    public InputParamObjectModelDTO toInputParamObjectModelDTO(final ObjectModel objectModel) {
        if ( objectModel == null ) {
            return null;
        }

        InputParamObjectModelDTO inputParamObjectModelDTO = new InputParamObjectModelDTO();

        inputParamObjectModelDTO.setName( objectModel.getName() );
        // The type uses the seven-constant switch in paramTypeToParamType, and an unlisted type
        // throws.
        inputParamObjectModelDTO.setType( paramTypeToParamType( objectModel.getType() ) );
        // Here required is copied from the model's own flag. It is not derived from a nullable
        // flag, as it is for top-level input parameters.
        inputParamObjectModelDTO.setRequired( objectModel.isRequired() );
        inputParamObjectModelDTO.setExample( objectModel.getExample() );
        inputParamObjectModelDTO.setDescription( objectModel.getDescription() );
        List<String> list = objectModel.getExtensionFilters();
        if ( list != null ) {
            inputParamObjectModelDTO.setExtensionFilters( new ArrayList<String>( list ) );
        }
        // allowableValues is handed to the setter as the same reference. It is not wrapped in a
        // new list, unlike the extension filters above.
        inputParamObjectModelDTO.setAllowableValues( objectModel.getAllowableValues() );
        inputParamObjectModelDTO.setMappingName( objectModel.getMappingName() );
        inputParamObjectModelDTO
                .setMappingPosition( paramPositionToParamPosition( objectModel.getMappingPosition() ) );
        inputParamObjectModelDTO.setDefaultValue( objectModel.getDefaultValue() );
        inputParamObjectModelDTO.setConstantValue( objectModel.getConstantValue() );
        // Each child is converted by this same method, so displayInDocument is computed separately
        // for every node. A child with a constant is hidden even when its parent is shown.
        inputParamObjectModelDTO.setChildren(
                objectModelListToInputParamObjectModelDTOList( objectModel.getChildren() ) );
        // A field with a constant value is filled in by the gateway, so it is left out of the
        // document. Any non-null constant, even an empty string, hides the field.
        inputParamObjectModelDTO.setDisplayInDocument( objectModel.getConstantValue() == null );

        return inputParamObjectModelDTO;
    }

    /**
     * The response-side DTO does not get allowableValues, mappingPosition, defaultValue or
     * constantValue, and hidden decides whether a node appears in the document.
     */
    @Override
    public ApiResponseObjectModelDTO toApiResponseObjectModelDTO(final ObjectModel objectModel) {
        if ( objectModel == null ) {
            return null;
        }

        ApiResponseObjectModelDTO apiResponseObjectModelDTO = new ApiResponseObjectModelDTO();

        apiResponseObjectModelDTO.setName( objectModel.getName() );
        apiResponseObjectModelDTO.setType( paramTypeToParamType( objectModel.getType() ) );
        // required is copied unchanged, in the same way as on the input side.
        apiResponseObjectModelDTO.setRequired( objectModel.isRequired() );
        apiResponseObjectModelDTO.setExample( objectModel.getExample() );
        apiResponseObjectModelDTO.setDescription( objectModel.getDescription() );
        List<String> list = objectModel.getExtensionFilters();
        if ( list != null ) {
            apiResponseObjectModelDTO.setExtensionFilters( new ArrayList<String>( list ) );
        }
        // hidden is kept as its own field and is also inverted into displayInDocument below, so
        // the DTO carries the same fact twice.
        apiResponseObjectModelDTO.setHidden( objectModel.isHidden() );
        apiResponseObjectModelDTO.setMappingName( objectModel.getMappingName() );
        // Children recurse through this method, so hidden is judged node by node and not inherited
        // from the parent.
        apiResponseObjectModelDTO.setChildren(
                objectModelListToApiResponseObjectModelDTOList( objectModel.getChildren() ) );
        // Document visibility is simply the inverse of hidden.
        apiResponseObjectModelDTO.setDisplayInDocument( !objectModel.isHidden() );

        return apiResponseObjectModelDTO;
    }

    /**
     * Converts a list of APIs. A null list gives null, and an empty list gives a new empty list.
     */
    @Override
    public List<ApiDTO> toApiDTO(final List<ApiInfo> apiInfoList) {
        if ( apiInfoList == null ) {
            return null;
        }

        // The result is sized to the input and keeps its order. A null element becomes a null
        // element, and a throw from any element aborts the whole call.
        List<ApiDTO> list = new ArrayList<ApiDTO>( apiInfoList.size() );
        for ( ApiInfo apiInfo : apiInfoList ) {
            list.add( toApiDTO( apiInfo ) );
        }

        return list;
    }

    /**
     * This is the inverse of toApiDTO, but it is not symmetric. Group and provider become ID-only
     * objects, updateTime is never set, and an absent input-parameter list becomes an empty list.
     */
    @Override
    public ApiInfo toApiInfo(final ApiReqDTO apiReqDTO) {
        if ( apiReqDTO == null ) {
            return null;
        }

        ApiInfo apiInfo = new ApiInfo();

        // Only the provider ID is carried over. Name, address and the other provider fields stay
        // unset on the new ApiProviderInfo.
        apiInfo.setApiProviderInfo( apiReqDTOToApiProviderInfo( apiReqDTO ) );
        // The response is rebuilt in full, including its nested object model, through
        // apiResponseDTOToApiResponse.
        apiInfo.setResponse( apiResponseDTOToApiResponse( apiReqDTO.getResponse() ) );
        // Only the group ID is carried over. The group name, status and tree path stay unset on
        // the new ApiGroupInfo.
        apiInfo.setApiGroupInfo( apiReqDTOToApiGroupInfo( apiReqDTO ) );
        apiInfo.setApiName( apiReqDTO.getName() );
        apiInfo.setBackendServiceType( apiReqDTO.getBackendProtocol() );
        apiInfo.setBackendurl( apiReqDTO.getBackendPath() );
        // A missing system parameter list stays null here, unlike the input parameter list just
        // below.
        apiInfo.setSysParms(
                apiSystemParamDTOListToApiSystemParamList( apiReqDTO.getSystemParams() ) );
        // An absent list means no parameters: ApiInfoService.modify merges the request into the
        // stored API, and a null list there fails the orphan removal of the old parameters.
        apiInfo.setInParms( apiReqDTO.getInputParams() == null ? new ArrayList<InputParam>()
                : inputParamDTOListToInputParamList( apiReqDTO.getInputParams() ) );
        // The ID is taken from the request as it is. This mapper never generates one.
        apiInfo.setApiId( apiReqDTO.getId() );
        // A missing backend constant list also stays null.
        apiInfo.setBeConsts(
                backendConstantDTOListToBackendConstantList( apiReqDTO.getBackendConstants() ) );
        apiInfo.setDescription( apiReqDTO.getDescription() );
        apiInfo.setProtocol( apiReqDTO.getProtocol() );
        apiInfo.setPath( apiReqDTO.getPath() );
        apiInfo.setHttpMethod( apiReqDTO.getHttpMethod() );
        apiInfo.setAuthenticationMode( apiReqDTO.getAuthenticationMode() );
        apiInfo.setBackendHttpMethod( apiReqDTO.getBackendHttpMethod() );
        apiInfo.setBackendTimeout( apiReqDTO.getBackendTimeout() );
        apiInfo.setContentType( apiReqDTO.getContentType() );
        apiInfo.setQps( apiReqDTO.getQps() );
        apiInfo.setMinVersion( apiReqDTO.getMinVersion() );
        apiInfo.setMaxVersion( apiReqDTO.getMaxVersion() );
        // Throws IllegalArgumentException if the request holds a status that toApiStatus does not
        // list.
        apiInfo.setStatus( toApiStatus( apiReqDTO.getStatus() ) );
        // A null filter list leaves the model's extensionFilters as a new ApiInfo has it.
        List<String> list = apiReqDTO.getExtensionFilters();
        if ( list != null ) {
            apiInfo.setExtensionFilters( new ArrayList<String>( list ) );
        }

        // updateTime is not read from the request, so the returned model keeps whatever value a
        // new ApiInfo starts with.
        return apiInfo;
    }

    /**
     * This is the reverse of toInputParamDTO. displayInDocument is not written back, because the
     * model does not store it and the DTO-to-model direction recomputes nothing.
     */
    @Override
    public InputParam toInputParam(final InputParamDTO inputParamDTO) {
        if ( inputParamDTO == null ) {
            return null;
        }

        InputParam inputParam = new InputParam();

        // A null backend parameter stays null. Otherwise its name and position are converted by
        // backendParamDTOToBackendParam.
        inputParam.setBackendParam(
                backendParamDTOToBackendParam( inputParamDTO.getBackendParam() ) );
        inputParam.setParamType( inputParamDTO.getType() );
        inputParam.setInParmId( inputParamDTO.getId() );
        // The "1" suffix marks the DTO-to-model direction of the same-named helper.
        inputParam.setParamPos( paramPositionToParamPosition1( inputParamDTO.getPosition() ) );
        inputParam.setParamName( inputParamDTO.getName() );
        // The client's example is stored in the model's demo field.
        inputParam.setDemo( inputParamDTO.getExample() );
        inputParam.setOder( inputParamDTO.getOder() );
        inputParam.setDefaultValue( inputParamDTO.getDefaultValue() );
        inputParam.setDescription( inputParamDTO.getDescription() );
        // getModel() is typed as the input DTO, so the input-side toObjectModel overload runs
        // here, and that overload never sets hidden.
        inputParam.setModel( toObjectModel( inputParamDTO.getModel() ) );
        // nullable is stored as the inverse of required, mirroring toInputParamDTO.
        inputParam.setNullable( !inputParamDTO.getRequired() );

        return inputParam;
    }

    /**
     * Field-for-field inverse of toApiSystemParamDTO. The position is passed straight through with
     * no switch.
     */
    @Override
    public ApiSystemParam toApiSystemParam(final ApiSystemParamDTO apiSystemParamDTO) {
        if ( apiSystemParamDTO == null ) {
            return null;
        }

        ApiSystemParam apiSystemParam = new ApiSystemParam();

        apiSystemParam.setBeSysParmName( apiSystemParamDTO.getBackendParamName() );
        apiSystemParam.setSysParmPos( apiSystemParamDTO.getPosition() );
        apiSystemParam.setSysParmId( apiSystemParamDTO.getId() );
        apiSystemParam.setSysParmName( apiSystemParamDTO.getName() );
        apiSystemParam.setDescription( apiSystemParamDTO.getDescription() );

        return apiSystemParam;
    }

    /**
     * Field-for-field inverse of toBackendConstantDTO. The value, name, position, ID and
     * description are copied unchanged.
     */
    @Override
    public BackendConstant toBackendConstant(final BackendConstantDTO backendConstantDTO) {
        if ( backendConstantDTO == null ) {
            return null;
        }

        BackendConstant backendConstant = new BackendConstant();

        backendConstant.setConstValue( backendConstantDTO.getValue() );
        backendConstant.setConstName( backendConstantDTO.getName() );
        backendConstant.setConstPos( backendConstantDTO.getPosition() );
        backendConstant.setbConstId( backendConstantDTO.getId() );
        backendConstant.setDescription( backendConstantDTO.getDescription() );

        return backendConstant;
    }

    /**
     * Builds a model node from the input-side DTO. hidden is never set here, so it keeps the
     * default of a new ObjectModel.
     */
    @Override
    public ObjectModel toObjectModel(final InputParamObjectModelDTO inputParamObjectModelDTO) {
        if ( inputParamObjectModelDTO == null ) {
            return null;
        }

        ObjectModel objectModel = new ObjectModel();

        objectModel.setName( inputParamObjectModelDTO.getName() );
        // The DTO type is mapped back by paramTypeToParamType1, which must list the same seven
        // constants as its model-to-DTO twin.
        objectModel.setType( paramTypeToParamType1( inputParamObjectModelDTO.getType() ) );
        objectModel.setRequired( inputParamObjectModelDTO.isRequired() );
        objectModel.setAllowableValues( inputParamObjectModelDTO.getAllowableValues() );
        objectModel.setExample( inputParamObjectModelDTO.getExample() );
        objectModel.setDescription( inputParamObjectModelDTO.getDescription() );
        objectModel.setMappingName( inputParamObjectModelDTO.getMappingName() );
        objectModel.setMappingPosition(
                paramPositionToParamPosition1( inputParamObjectModelDTO.getMappingPosition() ) );
        objectModel.setDefaultValue( inputParamObjectModelDTO.getDefaultValue() );
        // A non-null constant stored here causes toInputParamObjectModelDTO to report
        // displayInDocument false the next time this node is read.
        objectModel.setConstantValue( inputParamObjectModelDTO.getConstantValue() );
        List<String> list = inputParamObjectModelDTO.getExtensionFilters();
        if ( list != null ) {
            objectModel.setExtensionFilters( new ArrayList<String>( list ) );
        }
        // Each child is converted by this overload, because the list helper's element type selects
        // it.
        objectModel.setChildren( inputParamObjectModelDTOListToObjectModelList(
                inputParamObjectModelDTO.getChildren() ) );

        return objectModel;
    }

    /**
     * The response-side DTO has no allowableValues, mappingPosition, defaultValue or
     * constantValue, so those fields stay unset on the rebuilt ObjectModel.
     */
    @Override
    public ObjectModel toObjectModel(final ApiResponseObjectModelDTO apiResponseObjectModelDTO) {
        if ( apiResponseObjectModelDTO == null ) {
            return null;
        }

        ObjectModel objectModel = new ObjectModel();

        objectModel.setName( apiResponseObjectModelDTO.getName() );
        objectModel.setType( paramTypeToParamType1( apiResponseObjectModelDTO.getType() ) );
        objectModel.setRequired( apiResponseObjectModelDTO.isRequired() );
        objectModel.setExample( apiResponseObjectModelDTO.getExample() );
        objectModel.setDescription( apiResponseObjectModelDTO.getDescription() );
        // hidden is the only visibility field stored. displayInDocument from the DTO is dropped,
        // and toApiResponseObjectModelDTO later recomputes it as the inverse of hidden.
        objectModel.setHidden( apiResponseObjectModelDTO.isHidden() );
        objectModel.setMappingName( apiResponseObjectModelDTO.getMappingName() );
        List<String> list = apiResponseObjectModelDTO.getExtensionFilters();
        if ( list != null ) {
            objectModel.setExtensionFilters( new ArrayList<String>( list ) );
        }
        // Children are rebuilt through the response-side overload, chosen by the element type of
        // the list helper.
        objectModel.setChildren( apiResponseObjectModelDTOListToObjectModelList(
                apiResponseObjectModelDTO.getChildren() ) );

        return objectModel;
    }

    /**
     * Maps the three DTO status constants to the model constants of the same names. toApiInfo
     * depends on this for the API status.
     */
    @Override
    public ApiStatus toApiStatus(final ApiStatusDTO apiStatusDTO) {
        if ( apiStatusDTO == null ) {
            return null;
        }

        ApiStatus apiStatus;

        switch ( apiStatusDTO ) {
            case ONLINE: apiStatus = ApiStatus.ONLINE;
                break;
            case OFFLINE: apiStatus = ApiStatus.OFFLINE;
                break;
            case HIDDEN: apiStatus = ApiStatus.HIDDEN;
                break;
            // Reached only by a DTO constant other than ONLINE, OFFLINE and HIDDEN. An unknown
            // status therefore fails the whole request conversion instead of being stored.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + apiStatusDTO );
        }

        return apiStatus;
    }

    /**
     * The counts are renamed on the way out: addedCount becomes added, updatedCount becomes
     * updated, and failureCount becomes failure.
     */
    @Override
    public ImportResultDTO toImportResultDTO(final ImportResult importResult) {
        if ( importResult == null ) {
            return null;
        }

        ImportResultDTO importResultDTO = new ImportResultDTO();

        importResultDTO.setAdded( importResult.getAddedCount() );
        importResultDTO.setUpdated( importResult.getUpdatedCount() );
        importResultDTO.setFailure( importResult.getFailureCount() );
        // The detail messages are exposed as errorMsg. A null detail list leaves errorMsg as a new
        // ImportResultDTO has it.
        List<String> list = importResult.getDetail();
        if ( list != null ) {
            importResultDTO.setErrorMsg( new ArrayList<String>( list ) );
        }

        return importResultDTO;
    }

    /**
     * The three parts are converted independently, so one null part gives a null field without
     * affecting the other two.
     */
    @Override
    public ImportStatisticsDTO toImportStatisticsDTO(final ImportStatistics importStatistics) {
        if ( importStatistics == null ) {
            return null;
        }

        ImportStatisticsDTO importStatisticsDTO = new ImportStatisticsDTO();

        // The model's apiInfo and apiProvider results appear as api and provider, and the group
        // result keeps its name.
        importStatisticsDTO.setApi( toImportResultDTO( importStatistics.getApiInfo() ) );
        importStatisticsDTO
                .setProvider( toImportResultDTO( importStatistics.getApiProvider() ) );
        importStatisticsDTO.setGroup( toImportResultDTO( importStatistics.getApiGroup() ) );

        return importStatisticsDTO;
    }

    /**
     * Model-to-DTO twin of toApiStatus. It must list the same constants, or the default branch
     * throws.
     */
    protected ApiStatusDTO apiStatusToApiStatusDTO(final ApiStatus apiStatus) {
        // This switch is shared by API status and group status, so the two can never map to
        // different DTO values.
        if ( apiStatus == null ) {
            return null;
        }

        ApiStatusDTO apiStatusDTO;

        // The three listed constants are the full set this mapper accepts. A model status not
        // listed here fails at the default branch.
        switch ( apiStatus ) {
            case ONLINE: apiStatusDTO = ApiStatusDTO.ONLINE;
                break;
            case OFFLINE: apiStatusDTO = ApiStatusDTO.OFFLINE;
                break;
            case HIDDEN: apiStatusDTO = ApiStatusDTO.HIDDEN;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + apiStatus );
        }

        return apiStatusDTO;
    }

    /**
     * Only the group's own fields are mapped. Parent and tree information travel as the parentId
     * and treePath values, not as nested objects.
     */
    protected GroupDTO apiGroupInfoToGroupDTO(final ApiGroupInfo apiGroupInfo) {
        // Reached from toApiDTO for each API's group. A null group gives a null group field in the
        // DTO.
        if ( apiGroupInfo == null ) {
            return null;
        }

        GroupDTO groupDTO = new GroupDTO();

        // groupName becomes name and groupId becomes id.
        groupDTO.setName( apiGroupInfo.getGroupName() );
        groupDTO.setId( apiGroupInfo.getGroupId() );
        groupDTO.setDescription( apiGroupInfo.getDescription() );
        groupDTO.setParentId( apiGroupInfo.getParentId() );
        groupDTO.setWeight( apiGroupInfo.getWeight() );
        // Group status uses the same switch as the API status, so an unlisted constant throws here
        // as well.
        groupDTO.setStatus( apiStatusToApiStatusDTO( apiGroupInfo.getStatus() ) );
        if ( apiGroupInfo.getCreateTime() != null ) {
            // A new SimpleDateFormat is made per call because instances are not thread-safe. The
            // no-argument constructor uses the default locale's short date and time pattern, so
            // the text depends on the host locale and differs from the ISO form of
            // ApiDTO.updateTime.
            groupDTO.setCreateTime(new SimpleDateFormat().format(apiGroupInfo.getCreateTime()));
        }
        // The tree path is copied as an opaque value. It is not parsed or checked here.
        groupDTO.setTreePath( apiGroupInfo.getTreePath() );

        return groupDTO;
    }

    /**
     * Renames the response fields: resDemo to example, resType to contentType, resDesc to
     * description and resId to id. apiResponseDTOToApiResponse reverses each one.
     */
    protected ApiResponseDTO apiResponseToApiResponseDTO(final ApiResponse apiResponse) {
        if ( apiResponse == null ) {
            return null;
        }

        ApiResponseDTO apiResponseDTO = new ApiResponseDTO();

        apiResponseDTO.setExample( apiResponse.getResDemo() );
        apiResponseDTO.setContentType( apiResponse.getResType() );
        apiResponseDTO.setDescription( apiResponse.getResDesc() );
        apiResponseDTO.setId( apiResponse.getResId() );
        // The nested model goes through the response-side conversion, which derives
        // displayInDocument from hidden for each node.
        apiResponseDTO.setModel( toApiResponseObjectModelDTO( apiResponse.getModel() ) );

        return apiResponseDTO;
    }

    /**
     * The provider fields are renamed from pId to id and from pName to name.
     */
    protected ProviderDTO apiProviderInfoToProviderDTO(final ApiProviderInfo apiProviderInfo) {
        if ( apiProviderInfo == null ) {
            return null;
        }

        ProviderDTO providerDTO = new ProviderDTO();

        providerDTO.setId( apiProviderInfo.getpId() );
        providerDTO.setName( apiProviderInfo.getpName() );
        // serviceId and address are copied unchanged. No address format is checked.
        providerDTO.setServiceId( apiProviderInfo.getServiceId() );
        providerDTO.setAddress( apiProviderInfo.getAddress() );
        // The flag is copied only when set, so an absent value leaves the DTO's own field
        // untouched.
        if ( apiProviderInfo.getEnableAutoAddressing() != null ) {
            providerDTO.setEnableAutoAddressing( apiProviderInfo.getEnableAutoAddressing() );
        }
        if ( apiProviderInfo.getUpdateTime() != null ) {
            // Same locale-dependent short pattern as the group create time, built fresh for thread
            // safety.
            providerDTO.setUpdateTime(new SimpleDateFormat().format(apiProviderInfo.getUpdateTime()));
        }

        return providerDTO;
    }

    /**
     * Each element is converted by toApiSystemParamDTO. The result keeps the input's size and
     * order, including any null elements.
     */
    protected List<ApiSystemParamDTO> apiSystemParamListToApiSystemParamDTOList(
            final List<ApiSystemParam> list) {
        if ( list == null ) {
            return null;
        }

        List<ApiSystemParamDTO> list1 = new ArrayList<ApiSystemParamDTO>( list.size() );
        for ( ApiSystemParam apiSystemParam : list ) {
            list1.add( toApiSystemParamDTO( apiSystemParam ) );
        }

        return list1;
    }

    /**
     * Each element is converted by toInputParamDTO, so required and displayInDocument are derived
     * separately for every parameter.
     */
    protected List<InputParamDTO> inputParamListToInputParamDTOList(final List<InputParam> list) {
        if ( list == null ) {
            return null;
        }

        List<InputParamDTO> list1 = new ArrayList<InputParamDTO>( list.size() );
        for ( InputParam inputParam : list ) {
            list1.add( toInputParamDTO( inputParam ) );
        }

        return list1;
    }

    /**
     * Each element is converted by toBackendConstantDTO, keeping order and null entries.
     */
    protected List<BackendConstantDTO> backendConstantListToBackendConstantDTOList(
            final List<BackendConstant> list) {
        if ( list == null ) {
            return null;
        }

        List<BackendConstantDTO> list1 = new ArrayList<BackendConstantDTO>( list.size() );
        for ( BackendConstant backendConstant : list ) {
            list1.add( toBackendConstantDTO( backendConstant ) );
        }

        return list1;
    }

    /**
     * Model-to-DTO position mapping by identical constant names. Any model constant not listed
     * here throws IllegalArgumentException.
     */
    protected ParamPosition paramPositionToParamPosition(
            final com.hikvision.artemis.apimanager.model.ParamPosition paramPosition) {
        // Reached for input parameter, backend parameter and object-model mapping positions. A
        // null position stays null.
        if ( paramPosition == null ) {
            return null;
        }

        ParamPosition paramPosition1;

        // Five positions are listed: Body, Query, Head, FormData and Path.
        // paramPositionToParamPosition1 lists the same five in the other direction.
        switch ( paramPosition ) {
            case Body: paramPosition1 = ParamPosition.Body;
                break;
            case Query: paramPosition1 = ParamPosition.Query;
                break;
            case Head: paramPosition1 = ParamPosition.Head;
                break;
            case FormData: paramPosition1 = ParamPosition.FormData;
                break;
            case Path: paramPosition1 = ParamPosition.Path;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + paramPosition );
        }

        return paramPosition1;
    }

    /**
     * Builds the DTO for the backend side of an input parameter, carrying its name and its
     * position.
     */
    protected BackendParamDTO backendParamToBackendParamDTO(final BackendParam backendParam) {
        if ( backendParam == null ) {
            return null;
        }

        BackendParamDTO backendParamDTO = new BackendParamDTO();

        // beParmName becomes name, and backendParamDTOToBackendParam maps it back the same way.
        backendParamDTO.setName( backendParam.getBeParmName() );
        // The backend position uses the same mapping as the input parameter position.
        backendParamDTO.setPosition( paramPositionToParamPosition( backendParam.getBeParmPos() ) );

        return backendParamDTO;
    }

    /**
     * Model-to-DTO type mapping by identical constant names. A new model constant needs a case
     * here, or mapping it throws.
     */
    protected ParamType paramTypeToParamType(
            final com.hikvision.artemis.apimanager.model.ParamType paramType) {
        // Reached for both input-side and response-side object models.
        if ( paramType == null ) {
            return null;
        }

        ParamType paramType1;

        // Seven types are listed, each mapped to the DTO constant of the same name.
        switch ( paramType ) {
            case String: paramType1 = ParamType.String;
                break;
            case Number: paramType1 = ParamType.Number;
                break;
            case Boolean: paramType1 = ParamType.Boolean;
                break;
            case Enum: paramType1 = ParamType.Enum;
                break;
            case Array: paramType1 = ParamType.Array;
                break;
            case Object: paramType1 = ParamType.Object;
                break;
            case File: paramType1 = ParamType.File;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + paramType );
        }

        return paramType1;
    }

    /**
     * Recursive step for input model children. Order and null entries are kept as they are.
     */
    protected List<InputParamObjectModelDTO> objectModelListToInputParamObjectModelDTOList(
            final List<ObjectModel> list) {
        // Used only for children of input-side nodes, so every child gets the input-side
        // displayInDocument rule.
        if ( list == null ) {
            return null;
        }

        List<InputParamObjectModelDTO> list1 = new ArrayList<InputParamObjectModelDTO>( list.size() );
        // Each child is converted by toInputParamObjectModelDTO, which calls this helper again for
        // its own children.
        for ( ObjectModel objectModel : list ) {
            list1.add( toInputParamObjectModelDTO( objectModel ) );
        }

        return list1;
    }

    /**
     * Recursive step for response model children. Order and null entries are kept as they are.
     */
    protected List<ApiResponseObjectModelDTO> objectModelListToApiResponseObjectModelDTOList(
            final List<ObjectModel> list) {
        // Used only for children of response-side nodes, so every child gets the hidden-based
        // rule.
        if ( list == null ) {
            return null;
        }

        List<ApiResponseObjectModelDTO> list1 = new ArrayList<ApiResponseObjectModelDTO>( list.size() );
        for ( ObjectModel objectModel : list ) {
            // Each child is converted by toApiResponseObjectModelDTO, which calls this helper
            // again for its own children.
            list1.add( toApiResponseObjectModelDTO( objectModel ) );
        }

        return list1;
    }

    /**
     * Creates a reference that carries only the provider ID from the request.
     */
    protected ApiProviderInfo apiReqDTOToApiProviderInfo(final ApiReqDTO apiReqDTO) {
        // When called from toApiInfo the request is never null here, because toApiInfo has already
        // returned early on null.
        if ( apiReqDTO == null ) {
            return null;
        }

        ApiProviderInfo apiProviderInfo = new ApiProviderInfo();

        // A null providerId still produces an ApiProviderInfo object. Only its ID is null.
        apiProviderInfo.setpId( apiReqDTO.getProviderId() );

        return apiProviderInfo;
    }

    /**
     * The nested model goes through the response-side toObjectModel overload, chosen by the static
     * type of getModel().
     */
    protected ApiResponse apiResponseDTOToApiResponse(final ApiResponseDTO apiResponseDTO) {
        // Renames the response fields back to the model's resDesc, resId, resType and resDemo.
        if ( apiResponseDTO == null ) {
            return null;
        }

        ApiResponse apiResponse = new ApiResponse();

        apiResponse.setResDesc( apiResponseDTO.getDescription() );
        apiResponse.setResId( apiResponseDTO.getId() );
        apiResponse.setResType( apiResponseDTO.getContentType() );
        apiResponse.setResDemo( apiResponseDTO.getExample() );
        // A null model stays null. Otherwise the response-side tree is rebuilt, including hidden
        // flags.
        apiResponse.setModel( toObjectModel( apiResponseDTO.getModel() ) );

        return apiResponse;
    }

    /**
     * Creates a reference that carries only the group ID from the request.
     */
    protected ApiGroupInfo apiReqDTOToApiGroupInfo(final ApiReqDTO apiReqDTO) {
        // As with the provider, toApiInfo has already handled a null request, so a group object is
        // always built there.
        if ( apiReqDTO == null ) {
            return null;
        }

        ApiGroupInfo apiGroupInfo = new ApiGroupInfo();

        // A null groupId still gives a non-null ApiGroupInfo whose ID is null.
        apiGroupInfo.setGroupId( apiReqDTO.getGroupId() );

        return apiGroupInfo;
    }

    /**
     * Each element is converted by toApiSystemParam. Order, size and null entries are kept.
     */
    protected List<ApiSystemParam> apiSystemParamDTOListToApiSystemParamList(
            final List<ApiSystemParamDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<ApiSystemParam> list1 = new ArrayList<ApiSystemParam>( list.size() );
        for ( ApiSystemParamDTO apiSystemParamDTO : list ) {
            list1.add( toApiSystemParam( apiSystemParamDTO ) );
        }

        return list1;
    }

    /**
     * Each element is converted by toInputParam, which turns required back into nullable.
     */
    protected List<InputParam> inputParamDTOListToInputParamList(final List<InputParamDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<InputParam> list1 = new ArrayList<InputParam>( list.size() );
        for ( InputParamDTO inputParamDTO : list ) {
            list1.add( toInputParam( inputParamDTO ) );
        }

        return list1;
    }

    /**
     * Each element is converted by toBackendConstant, keeping order and null entries.
     */
    protected List<BackendConstant> backendConstantDTOListToBackendConstantList(
            final List<BackendConstantDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<BackendConstant> list1 = new ArrayList<BackendConstant>( list.size() );
        for ( BackendConstantDTO backendConstantDTO : list ) {
            list1.add( toBackendConstant( backendConstantDTO ) );
        }

        return list1;
    }

    /**
     * DTO-to-model position mapping. It must list the same constants as
     * paramPositionToParamPosition so values round-trip unchanged.
     */
    protected com.hikvision.artemis.apimanager.model.ParamPosition paramPositionToParamPosition1(
            final ParamPosition paramPosition) {
        // Reached for input parameter, backend parameter and input-model mapping positions coming
        // from a request.
        if ( paramPosition == null ) {
            return null;
        }

        com.hikvision.artemis.apimanager.model.ParamPosition paramPosition1;

        // The same five positions as the model-to-DTO direction. An unlisted DTO constant throws,
        // and so does the whole request conversion.
        switch ( paramPosition ) {
            case Body: paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Body;
                break;
            case Query: paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Query;
                break;
            case Head: paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Head;
                break;
            case FormData: paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.FormData;
                break;
            case Path: paramPosition1 = com.hikvision.artemis.apimanager.model.ParamPosition.Path;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + paramPosition );
        }

        return paramPosition1;
    }

    /**
     * The reverse of backendParamToBackendParamDTO, restoring the name and the position.
     */
    protected BackendParam backendParamDTOToBackendParam(final BackendParamDTO backendParamDTO) {
        if ( backendParamDTO == null ) {
            return null;
        }

        BackendParam backendParam = new BackendParam();

        // The DTO name is stored as beParmName.
        backendParam.setBeParmName( backendParamDTO.getName() );
        backendParam.setBeParmPos(
                paramPositionToParamPosition1( backendParamDTO.getPosition() ) );

        return backendParam;
    }

    /**
     * DTO-to-model type mapping. It must stay in step with paramTypeToParamType, or round trips
     * throw on the missing constant.
     */
    protected com.hikvision.artemis.apimanager.model.ParamType paramTypeToParamType1(
            final ParamType paramType) {
        // Used for both input-side and response-side nodes coming back from a request.
        if ( paramType == null ) {
            return null;
        }

        com.hikvision.artemis.apimanager.model.ParamType paramType1;

        // Seven types are listed, each mapped to the model constant of the same name.
        switch ( paramType ) {
            case String: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.String;
                break;
            case Number: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Number;
                break;
            case Boolean: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Boolean;
                break;
            case Enum: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Enum;
                break;
            case Array: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Array;
                break;
            case Object: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.Object;
                break;
            case File: paramType1 = com.hikvision.artemis.apimanager.model.ParamType.File;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + paramType );
        }

        return paramType1;
    }

    /**
     * Recursive step back to the model for input children. The overload is chosen by the element
     * type.
     */
    protected List<ObjectModel> inputParamObjectModelDTOListToObjectModelList(
            final List<InputParamObjectModelDTO> list) {
        // Used only for children of input-side DTO nodes, so every child goes through the input
        // overload of toObjectModel.
        if ( list == null ) {
            return null;
        }

        List<ObjectModel> list1 = new ArrayList<ObjectModel>( list.size() );
        for ( InputParamObjectModelDTO inputParamObjectModelDTO : list ) {
            list1.add( toObjectModel( inputParamObjectModelDTO ) );
        }

        return list1;
    }

    /**
     * Recursive step back to the model for response children. The overload is chosen by the
     * element type.
     */
    protected List<ObjectModel> apiResponseObjectModelDTOListToObjectModelList(
            final List<ApiResponseObjectModelDTO> list) {
        // Used only for children of response-side DTO nodes, so every child keeps its hidden flag.
        if ( list == null ) {
            return null;
        }

        List<ObjectModel> list1 = new ArrayList<ObjectModel>( list.size() );
        for ( ApiResponseObjectModelDTO apiResponseObjectModelDTO : list ) {
            // Each child is converted by the response overload of toObjectModel, which calls this
            // helper again for deeper levels.
            list1.add( toObjectModel( apiResponseObjectModelDTO ) );
        }

        return list1;
    }
}
