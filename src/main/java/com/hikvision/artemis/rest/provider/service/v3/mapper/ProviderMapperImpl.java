/*
 * Implements ProviderMapper by copying provider fields between the v3 DTOs and ApiProviderInfo.
 * Incoming DTOs get their serviceId from the interface's getServiceId, which either joins
 * component and service ids or derives a value from the name. Outgoing objects split the stored
 * serviceId back into componentId and serviceId unless it holds the "#_#" delimiter. Null input
 * gives null, and the list form converts each element through toProviderDTO.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ProviderBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ProviderUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ProviderDTO;
import com.hikvision.timeconvert.TimeConvert;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 提供者对象关系转换默认实现
 */
public class ProviderMapperImpl implements ProviderMapper {

    @Override
    public ApiProviderInfo toApiProviderInfo(ProviderBaseDTO dto) {
        if (dto == null) {
            return null;
        }

        ApiProviderInfo apiProviderInfo = new ApiProviderInfo();

        apiProviderInfo.setpName(dto.getName());
        apiProviderInfo.setAddress(dto.getAddress());
        apiProviderInfo.setEnableAutoAddressing(dto.isEnableAutoAddressing());
        // The stored serviceId is derived here rather than copied, so a blank componentId or
        // serviceId switches to the name-based form.
        apiProviderInfo.setServiceId(getServiceId(dto.getName(), dto.getComponentId(), dto.getServiceId()));

        return apiProviderInfo;
    }

    @Override
    public ApiProviderInfo toApiProviderInfo(ProviderUpdateDTO dto) {
        if (dto == null) {
            return null;
        }

        ApiProviderInfo apiProviderInfo = new ApiProviderInfo();

        // Same as the create variant but also carries pId, so the result targets an existing
        // provider.
        apiProviderInfo.setpId(dto.getId());
        apiProviderInfo.setpName(dto.getName());
        apiProviderInfo.setAddress(dto.getAddress());
        apiProviderInfo.setEnableAutoAddressing(dto.isEnableAutoAddressing());
        apiProviderInfo.setServiceId(getServiceId(dto.getName(), dto.getComponentId(), dto.getServiceId()));

        return apiProviderInfo;
    }

    @Override
    public ProviderDTO toProviderDTO(ApiProviderInfo info) {
        if (info == null) {
            return null;
        }

        ProviderDTO providerDTO = new ProviderDTO();

        providerDTO.setName(info.getpName());
        providerDTO.setId(info.getpId());
        providerDTO.setAddress(info.getAddress());
        // The setter is skipped for a null flag, so the DTO keeps its own default instead.
        if (info.getEnableAutoAddressing() != null) {
            providerDTO.setEnableAutoAddressing(info.getEnableAutoAddressing());
        }
        providerDTO.setUpdateTime(TimeConvert.UTCTimeToISOTime(info.getUpdateTime().getTime(), TimeZone.getDefault().getID()));
        // serviceId must be non-null; a name-derived id such as "my-svc#_#my-svc" gives null,
        // while "c1_s1" gives "c1".
        providerDTO.setComponentId(info.getServiceId().contains("#_#") ? null : info.getServiceId().split("_")[0]);
        // The limit of 2 keeps everything after the first underscore, so "c1_s1_x" gives "s1_x",
        // and getServiceId rebuilds "c1_s1_x" from "c1" and "s1_x".
        providerDTO.setServiceId(info.getServiceId().contains("#_#") ? null : info.getServiceId().split("_", 2)[1]);
        return providerDTO;
    }

    @Override
    public List<ProviderDTO> toProviderDTO(List<ApiProviderInfo> infos) {
        if (infos == null) {
            return null;
        }

        List<ProviderDTO> list = new ArrayList<ProviderDTO>( infos.size() );
        for (ApiProviderInfo apiProviderInfo : infos) {
            list.add(toProviderDTO(apiProviderInfo));
        }

        return list;
    }
}
