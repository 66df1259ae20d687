/*
 * Declares the conversion rules between provider DTOs and ApiProviderInfo, with a stored serviceId
 * that encodes either a component/service pair joined by "_" or a name-derived value joined by
 * DELIMETER. getServiceId builds that value on the way in, and the toProviderDTO mapping decodes
 * it on the way out, treating any id containing DELIMETER as name-derived.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ProviderBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ProviderUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ProviderDTO;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 服务商转换
 */
@Mapper
public interface ProviderMapper {

    /**
     * 分隔符
     */
    String DELIMETER = "#_#";

    /**
     * 转换为接口provider 对象
     * @param dto       服务商
     * @return ApiProviderInfo
     */
    @Mappings({@Mapping(source = "name", target = "pName"),
            @Mapping(target = "serviceId", expression = "java(this.getServiceId(dto.getName(),dto.getComponentId(),dto.getServiceId()))")})
    ApiProviderInfo toApiProviderInfo(ProviderBaseDTO dto);

    /**
     * 转换为接口provider 对象
     * @param dto       更新服务商
     * @return ApiProviderInfo
     */
    @Mappings({@Mapping(source = "name", target = "pName"),
            @Mapping(source = "id", target = "pId"),
            @Mapping(target = "serviceId", expression = "java(this.getServiceId(dto.getName(),dto.getComponentId(),dto.getServiceId()))")})
    ApiProviderInfo toApiProviderInfo(ProviderUpdateDTO dto);

    /**
     * ApiProviderInfo 转为 dto 对象
     *
     * @param info api 的提供商 info
     * @return              服务商
     */
    @Mappings(
            {
                    // An id holding "#_#" yields null componentId and serviceId; any other id is
                    // split on "_" into its two parts, so it needs an underscore. updateTime must
                    // be set and is formatted in the default time zone.
                    @Mapping(target = "name", source = "pName"),
                    @Mapping(target = "id", source = "pId"),
                    @Mapping(target = "updateTime", expression = "java(com.hikvision.timeconvert.TimeConvert.UTCTimeToISOTime(info.getUpdateTime().getTime(),java.util.TimeZone.getDefault().getID()))"),
                    @Mapping(target = "componentId", expression = "java(info.getServiceId().contains(\"#_#\") ? null : info.getServiceId().split(\"_\")[0])"),
                    @Mapping(target = "serviceId", expression = "java(info.getServiceId().contains(\"#_#\") ? null : info.getServiceId().split(\"_\")[1] )")
            }
    )
    ProviderDTO toProviderDTO(ApiProviderInfo info);

    /**
     * 转化为 api provider DTO
     * @param dtos      接口服务商
     * @return          服务商 dto
     */
    List<ProviderDTO> toProviderDTO(List<ApiProviderInfo> dtos);

    /**
     * 获取serviceId
     * @param pName         服务商名字
     * @param componentId   组件id
     * @param serviceId     服务id
     * @return serviceId
     */
    default String getServiceId(String pName, String componentId, String serviceId) {

        // Only when both parts are non-blank is the pair kept: component "c1" and service "s1"
        // give "c1_s1".
        if (!StringUtils.isBlank(componentId) && !StringUtils.isBlank(serviceId)) {
            return componentId + "_" + serviceId;
        }

        // Underscores in the name become hyphens, so pName must be non-null on this path; "my_svc"
        // becomes "my-svc".
        pName = pName.replace("_", "-");

        // Two copies plus the three-character delimiter must fit in 255: "my-svc" gives
        // "my-svc#_#my-svc", 15 characters.
        if (pName.length() * 2 + DELIMETER.length() <= 255) {
            return pName + DELIMETER + pName;
        } else {

            // Reached only for names of 127 or more characters, so index is at least 63. The three
            // characters at index-1, index and index+1 are replaced by the delimiter, so the
            // result keeps the name's length: for 200 characters, index is 100 and 99 + 3 + 98 =
            // 200.
            int index = pName.length() / 2;
            return pName.substring(0, index - 1) + DELIMETER + pName.substring(index + 2);
        }
    }
}
