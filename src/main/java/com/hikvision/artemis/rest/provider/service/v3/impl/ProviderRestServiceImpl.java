/*
 * Exposes provider management as REST operations by turning request DTOs into ApiProviderInfo
 * entities, calling ApiProviderInfoService, and wrapping the results in response objects. The
 * MapStruct mapper converts in both directions: DTOs become entities before a write, and entities
 * become ProviderDTOs after a read or save. Service exceptions are not passed on to the caller.
 * Each one becomes a fixed ProviderCode code and message in a failed response. Page numbers are
 * 1-based at this layer and 0-based in Spring Data, so every paged call shifts them by one in each
 * direction.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.exception.ApiProviderHasApiException;
import com.hikvision.artemis.apimanager.exception.ProviderNameExistException;
import com.hikvision.artemis.apimanager.exception.ProviderServiceIdExistException;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.rest.common.dto.request.PageRequest;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.ProviderCode;
import com.hikvision.artemis.rest.provider.service.v3.mapper.ProviderMapper;
import com.hikvision.artemis.service.api.v3.api.ProviderRestService;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ProviderBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ProviderUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.CheckResult;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ProviderDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ProviderRestServiceImpl implements ProviderRestService {

    /**
     * Holds the provider persistence and validation logic; every operation here delegates to it.
     */
    @Autowired
    private ApiProviderInfoService providerInfoService;

    /**
     * Built once per instance through MapStruct's factory rather than injected, so it carries no
     * Spring-managed dependencies.
     */
    private ProviderMapper mapper = Mappers.getMapper(ProviderMapper.class);

    @Override
    public DataResponse<ProviderDTO> add(@Valid ProviderBaseDTO req) {
        // The entity is built before the try block because only the save call can raise the
        // duplicate-name or duplicate-service-id errors handled below.
        ApiProviderInfo p = mapper.toApiProviderInfo(req);
        try {
            return DataResponse.success(
                    mapper.toProviderDTO(providerInfoService.save(p)));
        } catch (ProviderNameExistException e) {
            // A name clash and a service-id clash give different codes, so the caller can tell
            // which unique field collided.
            return DataResponse.fail(ProviderCode.NAME_EXIST.getCode(), ProviderCode.NAME_EXIST.getMsg());
        } catch (ProviderServiceIdExistException e) {
            return DataResponse.fail(ProviderCode.SERVICEID_EXIST.getCode(), ProviderCode.SERVICEID_EXIST.getMsg());
        }
    }

    @Override
    public BaseResponse delete(@Valid @NotEmpty List<Long> ids) {
        try {
            // Checking and deleting happen in one service call; if any id fails the check, the
            // exception type alone decides which code is returned.
            providerInfoService.checkAndDelete(ids);
        } catch (NotExistsException e) {
            // An unknown id and a provider that still owns APIs are reported separately; any other
            // exception is not caught here and propagates.
            return BaseResponse.build(ProviderCode.NOT_EXIST.getCode(), ProviderCode.NOT_EXIST.getMsg());
        } catch (ApiProviderHasApiException e) {
            return BaseResponse.build(ProviderCode.CONTAINS_API.getCode(), ProviderCode.CONTAINS_API.getMsg());
        }
        return BaseResponse.success();
    }

    @Override
    public DataResponse<ProviderDTO> update(@Valid ProviderUpdateDTO req) {
        ApiProviderInfo provider = mapper.toApiProviderInfo(req);
        try {
            // The entity returned by the service, not the request, is mapped back, so the response
            // shows what was actually stored.
            return DataResponse.success(mapper.toProviderDTO(providerInfoService.update(provider)));
        } catch (ProviderNameExistException e) {
            return DataResponse.fail(ProviderCode.NAME_EXIST.getCode(), ProviderCode.NAME_EXIST.getMsg());
        } catch (ProviderServiceIdExistException e) {
            return DataResponse.fail(ProviderCode.SERVICEID_EXIST.getCode(), ProviderCode.SERVICEID_EXIST.getMsg());
        } catch (IllegalArgumentException e) {
            // The service refuses an id with no stored provider.
            return DataResponse.fail(ProviderCode.NOT_EXIST.getCode(), ProviderCode.NOT_EXIST.getMsg());
        }
    }


    @Override
    public DataResponse<ProviderDTO> searchById(@Valid SearchByIdDTO req) {
        // A missing provider is signalled by a null return rather than an exception, so it is
        // checked explicitly before mapping.
        ApiProviderInfo info = providerInfoService.findApiProviderBypId(req.getId());
        if (info == null) {
            return DataResponse.fail(ProviderCode.NOT_EXIST.getCode(), ProviderCode.NOT_EXIST.getMsg());
        }
        return DataResponse.success(mapper.toProviderDTO(info));
    }

    @Override
    public PageResponse<ProviderDTO> getByPage(@Valid PageRequest req) {
        // Converts the 1-based page from the request to Spring's 0-based index and sorts newest
        // updateTime first; for example, pageNo 1 with size 20 asks for index 0, items 1 to 20.
        Page<ApiProviderInfo> page = providerInfoService.findAllApiProviders(
                new org.springframework.data.domain.PageRequest(
                        req.getPageNo() - 1,
                        req.getPageSize(),
                        Sort.Direction.DESC, "updateTime"

                )
        );
        // page.getSize() is the requested page size, not the number of items returned, and
        // getNumber() + 1 turns index 0 back into page 1 for the caller.
        return PageResponse.success(
                page.getSize(),
                page.getNumber() + 1,
                page.getTotalElements(),
                mapper.toProviderDTO(page.getContent())
        );
    }

    @Override
    public ListResponse<CheckResult> checkBeforeDelete(@NotEmpty @Valid List<Long> req) {
        // Collects only the ids that fail a check, so an empty list means every requested id can
        // be deleted.
        List<CheckResult> results = Lists.newArrayList();
        for (Long id : req) {
            try {
                // Each id is checked on its own, so one failure does not stop the others from
                // being checked; an id that appears twice is checked twice.
                providerInfoService.checkBeforeDelete(id);
            } catch (NotExistsException e) {
                results.add(new CheckResult(id, ProviderCode.NOT_EXIST.getCode(),
                        ProviderCode.NOT_EXIST.getMsg()));
            } catch (ApiProviderHasApiException e) {
                results.add(
                        new CheckResult(id, ProviderCode.CONTAINS_API.getCode(),
                                ProviderCode.CONTAINS_API.getMsg()));
            }
        }
        // The count is the number of blocking ids found, not the number of ids submitted.
        return ListResponse.success(results.size(), results);
    }
}
