/*
 * Converts between the v3 consumer API DTOs and the config-center and api-manager models: consumer
 * records with their parameter sets, authorization policies, and APIs shown as authorized or
 * unauthorized for a consumer. Every single-argument method returns null for null input and
 * otherwise builds a fresh target by copying fields, renaming where the models differ (name to
 * cName, name to paramKey, type to policyTime). List and set methods delegate element by element
 * to the single-object methods, and nested objects such as params, provider, group and policies
 * are converted through those same methods. Outgoing timestamps are formatted with TimeConvert
 * using the JVM default time zone ID. toAuthorizedApiDTO also calls a service to load policies by
 * id.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.model.ConsumerApi;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerParam;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.service.api.v3.dto.consumer.AuthorizedApiDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerParamDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.UnauthorizedApiDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyDTO;
import com.hikvision.timeconvert.TimeConvert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * 应用对象关系转换
 */
public class ConsumerMapperImpl implements ConsumerMapper {

    /**
     * Used for creating a policy, so no id is copied; the DTO's type becomes policyTime and its
     * name becomes policyName, with quota passed through unchanged.
     */
    @Override
    public Policy toPolicy(PolicyBaseDTO dto) {
        if (dto == null) {
            return null;
        }

        Policy policy = new Policy();

        policy.setPolicyTime(dto.getType());
        policy.setPolicyName(dto.getName());
        policy.setQuota(dto.getQuota());

        return policy;
    }

    /**
     * Same as the base variant but also carries the id, so the result identifies an existing
     * policy.
     */
    @Override
    public Policy toPolicy(PolicyDTO dto) {
        if (dto == null) {
            return null;
        }

        Policy policy = new Policy();

        policy.setPolicyTime(dto.getType());
        policy.setPolicyName(dto.getName());
        policy.setId(dto.getId());
        policy.setQuota(dto.getQuota());

        return policy;
    }

    /**
     * Reverse of toPolicy(PolicyDTO): policyName goes back to name and policyTime to type, with id
     * and quota copied as they are.
     */
    @Override
    public PolicyDTO toPolicyDTO(Policy policy) {
        if (policy == null) {
            return null;
        }

        PolicyDTO policyDTO = new PolicyDTO();

        policyDTO.setName(policy.getPolicyName());
        policyDTO.setType(policy.getPolicyTime());
        policyDTO.setQuota(policy.getQuota());
        policyDTO.setId(policy.getId());

        return policyDTO;
    }

    @Override
    public List<PolicyDTO> toPolicyDTO(List<Policy> policies) {
        if (policies == null) {
            return null;
        }

        // Sized to the input so no resizing is needed; order is kept, an empty list gives an empty
        // list, and a null element becomes a null entry because toPolicyDTO returns null for it.
        List<PolicyDTO> list = new ArrayList<PolicyDTO>( policies.size() );
        for (Policy policy : policies) {
            list.add(toPolicyDTO(policy));
        }

        return list;
    }

    /**
     * Builds a new consumer record from the base DTO, so no id, appKey, appSecret or createTime is
     * set; the name lands in cName.
     */
    @Override
    public ApiConsumerInfo toApiConsumerInfo(ConsumerBaseDTO dto) {
        if (dto == null) {
            return null;
        }

        ApiConsumerInfo apiConsumerInfo = new ApiConsumerInfo();

        apiConsumerInfo.setcName(dto.getName());
        apiConsumerInfo.setDescription(dto.getDescription());
        // Params are converted one by one through toConsumerParam; a null param set stays null
        // instead of becoming empty.
        apiConsumerInfo.setConsumerParams(consumerParamDTOSetToConsumerParamSet(dto.getConsumerParams()));
        apiConsumerInfo.setResetSign(dto.getResetSign());

        return apiConsumerInfo;
    }

    /**
     * The DTO's name is stored as paramKey and its value as paramValue; id and description are
     * copied directly.
     */
    @Override
    public ConsumerParam toConsumerParam(ConsumerParamDTO dto) {
        if (dto == null) {
            return null;
        }

        ConsumerParam consumerParam = new ConsumerParam();

        consumerParam.setParamKey(dto.getName());
        consumerParam.setParamValue(dto.getValue());
        consumerParam.setId(dto.getId());
        consumerParam.setDescription(dto.getDescription());

        return consumerParam;
    }

    /**
     * Produces the full outward view of a consumer, including appKey and appSecret; cName and cId
     * are exposed as name and id.
     */
    @Override
    public ConsumerDTO toConsumerDTO(ApiConsumerInfo info) {
        if (info == null) {
            return null;
        }

        ConsumerDTO consumerDTO = new ConsumerDTO();

        consumerDTO.setName(info.getcName());
        consumerDTO.setId(info.getcId());
        consumerDTO.setDescription(info.getDescription());
        consumerDTO.setConsumerParams(consumerParamSetToConsumerParamDTOSet(info.getConsumerParams()));
        consumerDTO.setResetSign(info.getResetSign());
        consumerDTO.setAppKey(info.getAppKey());
        consumerDTO.setAppSecret(info.getAppSecret());
        // createTime must be set on the record; its getTime() value is formatted by
        // TimeConvert.UTCTimeToISOTime using the default time zone's ID, so the text depends on
        // the server's zone.
        consumerDTO.setCreateTime(TimeConvert.UTCTimeToISOTime(info.getCreateTime().getTime(), TimeZone.getDefault().getID()));

        return consumerDTO;
    }

    @Override
    public List<ConsumerDTO> toConsumerDTO(List<ApiConsumerInfo> infos) {
        if (infos == null) {
            return null;
        }

        // Each record goes through toConsumerDTO, so every element needs a non-null createTime;
        // order and size match the input.
        List<ConsumerDTO> list = new ArrayList<ConsumerDTO>( infos.size() );
        for (ApiConsumerInfo apiConsumerInfo : infos) {
            list.add(toConsumerDTO(apiConsumerInfo));
        }

        return list;
    }

    /**
     * For updates the id is copied into cId alongside name, description, params and resetSign;
     * appKey, appSecret and createTime are left unset.
     */
    @Override
    public ApiConsumerInfo toApiConsumerInfo(ConsumerUpdateDTO info) {
        if (info == null) {
            return null;
        }

        ApiConsumerInfo apiConsumerInfo = new ApiConsumerInfo();

        apiConsumerInfo.setcName(info.getName());
        apiConsumerInfo.setcId(info.getId());
        apiConsumerInfo.setDescription(info.getDescription());
        apiConsumerInfo.setConsumerParams(consumerParamDTOSetToConsumerParamSet(info.getConsumerParams()));
        apiConsumerInfo.setResetSign(info.getResetSign());

        return apiConsumerInfo;
    }

    /**
     * Unlike the update variant, the id is not carried over, while appKey, appSecret and
     * createTime are.
     */
    @Override
    public ApiConsumerInfo toApiConsumerInfo(ConsumerDTO info) {
        if (info == null) {
            return null;
        }

        ApiConsumerInfo apiConsumerInfo = new ApiConsumerInfo();

        apiConsumerInfo.setcName(info.getName());
        apiConsumerInfo.setDescription(info.getDescription());
        apiConsumerInfo.setAppKey(info.getAppKey());
        apiConsumerInfo.setAppSecret(info.getAppSecret());
        apiConsumerInfo.setConsumerParams(consumerParamDTOSetToConsumerParamSet(info.getConsumerParams()));
        apiConsumerInfo.setResetSign(info.getResetSign());
        // The ISO text from the DTO is turned back into the record's time type by
        // ISOTimeToUTCTime, the counterpart of the formatting in toConsumerDTO.
        apiConsumerInfo.setCreateTime(ISOTimeToUTCTime(info.getCreateTime()));

        return apiConsumerInfo;
    }

    /**
     * Reverse of toConsumerParam: paramKey becomes name and paramValue becomes value.
     */
    @Override
    public ConsumerParamDTO toConsumerParamDTO(ConsumerParam param) {
        if (param == null) {
            return null;
        }

        ConsumerParamDTO consumerParamDTO = new ConsumerParamDTO();

        consumerParamDTO.setName(param.getParamKey());
        consumerParamDTO.setValue(param.getParamValue());
        consumerParamDTO.setId(param.getId());
        consumerParamDTO.setDescription(param.getDescription());

        return consumerParamDTO;
    }

    /**
     * Reports an API that is not yet granted, with its provider and group reduced to name and id
     * through toProvider and toGroup.
     */
    @Override
    public UnauthorizedApiDTO toUnauthorizedApiDTO(ApiInfo info) {
        if (info == null) {
            return null;
        }

        UnauthorizedApiDTO unauthorizedApiDTO = new UnauthorizedApiDTO();

        unauthorizedApiDTO.setName(info.getApiName());
        unauthorizedApiDTO.setId(info.getApiId());
        // A null provider or group on the ApiInfo gives a null nested object instead of an error.
        unauthorizedApiDTO.setProvider(toProvider(info.getApiProviderInfo()));
        unauthorizedApiDTO.setGroup(toGroup(info.getApiGroupInfo()));

        return unauthorizedApiDTO;
    }

    @Override
    public List<UnauthorizedApiDTO> toUnauthorizedApiDTO(List<ApiInfo> infos) {
        if (infos == null) {
            return null;
        }

        // Converted per element through toUnauthorizedApiDTO, keeping order; null elements stay
        // null.
        List<UnauthorizedApiDTO> list = new ArrayList<UnauthorizedApiDTO>( infos.size() );
        for (ApiInfo apiInfo : infos) {
            list.add(toUnauthorizedApiDTO(apiInfo));
        }

        return list;
    }

    /**
     * Keeps only groupName and groupId, as name and id.
     */
    @Override
    public UnauthorizedApiDTO.Group toGroup(ApiGroupInfo info) {
        if (info == null) {
            return null;
        }

        UnauthorizedApiDTO.Group group = new UnauthorizedApiDTO.Group();

        group.setName(info.getGroupName());
        group.setId(info.getGroupId());

        return group;
    }

    /**
     * Keeps only pName and pId, as name and id.
     */
    @Override
    public UnauthorizedApiDTO.Provider toProvider(ApiProviderInfo info) {
        if (info == null) {
            return null;
        }

        UnauthorizedApiDTO.Provider provider = new UnauthorizedApiDTO.Provider();

        provider.setName(info.getpName());
        provider.setId(info.getpId());

        return provider;
    }

    /**
     * Merges a stored grant with API details reached through ConsumerApi.getApiInfo(); null is
     * returned only when both arguments are null.
     */
    @Override
    public AuthorizedApiDTO toAuthorizedApiDTO(ConsumerApi info, ApiConsumerInfoService service) {
        if (info == null && service == null) {
            return null;
        }

        AuthorizedApiDTO authorizedApiDTO = new AuthorizedApiDTO();

        // API fields are read through the null-safe helpers below, so a grant without ApiInfo, or
        // without provider or group, leaves those fields null.
        if (info != null) {
            authorizedApiDTO.setProvider(toProvider(infoApiInfoApiProviderInfo(info)));
            authorizedApiDTO.setAuthorizer(info.getAuthorizer());
            authorizedApiDTO.setName(infoApiInfoApiName(info));
            authorizedApiDTO.setId(infoApiInfoApiId(info));
            authorizedApiDTO.setGroup(toGroup(infoApiInfoApiGroupInfo(info)));
        }

        // The grant's policy field is passed through split, and the resulting ids are resolved to
        // Policy objects by the service before being converted with toPolicyDTO.
        authorizedApiDTO.setPolicies(toPolicyDTO(service.findPoliciesByPolicyIds(split(info.getPolicy()))));
        // The grant time is formatted like the consumer createTime, with the default time zone's
        // ID, and must be set.
        authorizedApiDTO.setAuthorizedDate(TimeConvert.UTCTimeToISOTime(info.getAuthorizeTime().getTime(), TimeZone.getDefault().getID()));

        return authorizedApiDTO;
    }

    /**
     * Shared by all three toApiConsumerInfo variants; null input stays null and each element goes
     * through toConsumerParam.
     */
    protected Set<ConsumerParam> consumerParamDTOSetToConsumerParamSet(Set<ConsumerParamDTO> set) {
        if (set == null) {
            return null;
        }

        // Capacity is sized so the set does not rehash at the default load factor of 0.75, with 16
        // as the floor: 30 params give 30 / 0.75 + 1 = 41, while 5 params give (int) 6.67 + 1 = 7,
        // raised to 16.
        Set<ConsumerParam> set1 = new HashSet<ConsumerParam>( Math.max( (int) ( set.size() / .75f ) + 1, 16 ) );
        for (ConsumerParamDTO consumerParamDTO : set) {
            set1.add(toConsumerParam(consumerParamDTO));
        }

        return set1;
    }

    /**
     * Mirror of the set conversion above, used by toConsumerDTO; the result can be smaller than
     * the input only if converted params compare equal.
     */
    protected Set<ConsumerParamDTO> consumerParamSetToConsumerParamDTOSet(Set<ConsumerParam> set) {
        if (set == null) {
            return null;
        }

        Set<ConsumerParamDTO> set1 = new HashSet<ConsumerParamDTO>( Math.max( (int) ( set.size() / .75f ) + 1, 16 ) );
        for (ConsumerParam consumerParam : set) {
            set1.add(toConsumerParamDTO(consumerParam));
        }

        return set1;
    }

    /**
     * Walks ConsumerApi to ApiInfo to provider, returning null as soon as any link is null.
     */
    private ApiProviderInfo infoApiInfoApiProviderInfo(ConsumerApi consumerApi) {
        if (consumerApi == null) {
            return null;
        }
        ApiInfo apiInfo = consumerApi.getApiInfo();
        if (apiInfo == null) {
            return null;
        }
        ApiProviderInfo apiProviderInfo = apiInfo.getApiProviderInfo();
        if (apiProviderInfo == null) {
            return null;
        }

        return apiProviderInfo;
    }

    /**
     * Same null-safe walk as the provider helper, ending at the API name.
     */
    private String infoApiInfoApiName(ConsumerApi consumerApi) {
        if (consumerApi == null) {
            return null;
        }
        ApiInfo apiInfo = consumerApi.getApiInfo();
        if (apiInfo == null) {
            return null;
        }
        String apiName = apiInfo.getApiName();
        if (apiName == null) {
            return null;
        }
        return apiName;
    }

    /**
     * Same null-safe walk, ending at the API id.
     */
    private Long infoApiInfoApiId(ConsumerApi consumerApi) {
        if (consumerApi == null) {
            return null;
        }
        ApiInfo apiInfo = consumerApi.getApiInfo();
        if (apiInfo == null) {
            return null;
        }
        Long apiId = apiInfo.getApiId();
        if (apiId == null) {
            return null;
        }
        return apiId;
    }

    /**
     * Same null-safe walk, ending at the group info, which toGroup then reduces to name and id.
     */
    private ApiGroupInfo infoApiInfoApiGroupInfo(ConsumerApi consumerApi) {
        if (consumerApi == null) {
            return null;
        }
        ApiInfo apiInfo = consumerApi.getApiInfo();
        if (apiInfo == null) {
            return null;
        }
        ApiGroupInfo apiGroupInfo = apiInfo.getApiGroupInfo();
        if (apiGroupInfo == null) {
            return null;
        }
        return apiGroupInfo;
    }
}
