/*
 * Serves REST operations on API groups by mapping request DTOs to ApiGroupInfo entities through a
 * MapStruct GroupMapper, passing them to ApiGroupInfoService for storage and rule checks, and
 * mapping the results back to GroupDTO. The service-layer exceptions each method expects are
 * caught and turned into failed responses that carry a GroupCode code and message, so callers get
 * a result object instead of an exception for those rule violations. Paged queries change the
 * requests' one-based page numbers to Spring Data's zero-based pages, sort by weight ascending,
 * and add one back when building the PageResponse.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.hikvision.artemis.apimanager.exception.ApiGroupHasApiException;
import com.hikvision.artemis.apimanager.exception.ApiGroupHasChildrenException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentNotExistException;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.GroupCode;
import com.hikvision.artemis.rest.provider.service.v3.mapper.GroupMapper;
import com.hikvision.artemis.service.api.v3.api.GroupRestService;
import com.hikvision.artemis.service.api.v3.dto.apimgr.GroupBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.GroupUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SetStatusByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SortReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.CheckResult;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.GroupDTO;
import com.hikvision.artemis.service.api.v3.dto.common.PageRequestById;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class GroupRestServiceImpl implements GroupRestService {

    /**
     * Built by MapStruct's factory rather than injected by Spring; every toGroupDTO call in this
     * class passes groupInfoService as a second argument.
     */
    private GroupMapper mapper = Mappers.getMapper(GroupMapper.class);

    @Autowired
    private ApiGroupInfoService groupInfoService;

    @Autowired
    private ApiInfoService apiInfoService;

    @Override
    public DataResponse<GroupDTO> add(@Valid GroupBaseDTO req) {
        try {
            return DataResponse
                    .success(mapper.toGroupDTO(groupInfoService.addNewGroup(mapper.toApiGroupInfo(req)), groupInfoService));
        } catch (ExistException e) {
            return DataResponse.fail(GroupCode.NAME_EXIST.getCode(), GroupCode.NAME_EXIST.getMsg());
        } catch (ApiGroupParentNotExistException e) {
            return DataResponse.fail(GroupCode.PARENT_NOT_EXIST.getCode(), GroupCode.PARENT_NOT_EXIST.getMsg());
        } catch (ApiGroupParentConflictException e) {
            return DataResponse.fail(GroupCode.PARENT_CONTAINS_API.getCode(), GroupCode.PARENT_CONTAINS_API.getMsg());
        }
    }

    @Override
    public BaseResponse delete(@NotEmpty @Valid List<Long> req) {
        try {
            groupInfoService.checkAndDelete(req);
        } catch (ApiGroupHasChildrenException e) {
            return DataResponse.fail(GroupCode.GROUP_CONTAINS_CHILDREN.getCode(),
                    GroupCode.GROUP_CONTAINS_CHILDREN.getMsg());
        } catch (ApiGroupHasApiException e) {
            return DataResponse.fail(GroupCode.GROUP_CONTAINS_API.getCode(),
                    GroupCode.GROUP_CONTAINS_API.getMsg());
        }
        return BaseResponse.success();
    }

    @Override
    public DataResponse<GroupDTO> update(@Valid GroupUpdateDTO req) {
        try {
            return DataResponse
                    .success(mapper.toGroupDTO(groupInfoService.modifyGroupInfo(mapper.toApiGroupInfo(req)), groupInfoService));
        } catch (ApiGroupParentConflictException e) {
            return DataResponse.fail(GroupCode.PARENT_CONTAINS_API.getCode(), GroupCode.PARENT_CONTAINS_API.getMsg());
        } catch (NotExistsException e) {
            return DataResponse.fail(GroupCode.NOT_EXIST.getCode(), GroupCode.NOT_EXIST.getMsg());
        } catch (ApiGroupParentNotExistException e) {
            return DataResponse.fail(GroupCode.PARENT_NOT_EXIST.getCode(), GroupCode.PARENT_NOT_EXIST.getMsg());
        } catch (ExistException e) {
            return DataResponse.fail(GroupCode.NAME_EXIST.getCode(), GroupCode.NAME_EXIST.getMsg());
        }
    }

    @Override
    public DataResponse<GroupDTO> searchById(@Valid SearchByIdDTO req) {
        ApiGroupInfo info = groupInfoService.findApiGroupById(req.getId());
        // A missing group comes back as null rather than an exception and is reported as
        // NOT_EXIST.
        if (info == null) {
            return DataResponse.fail(GroupCode.NOT_EXIST.getCode(), GroupCode.NOT_EXIST.getMsg());
        }
        return DataResponse.success(mapper.toGroupDTO(info, groupInfoService));
    }

    @Override
    public PageResponse<GroupDTO> searchChildren(@Valid PageRequestById req) {
        // The request page is one-based: pageNo 1 with pageSize 20 asks Spring for page 0, which
        // is rows 0 to 19 of the parent's children ordered by weight ascending.
        Pageable p = new PageRequest(req.getPageNo() - 1, req.getPageSize(), Sort.Direction.ASC, "weight");
        Page<ApiGroupInfo> infos = groupInfoService.findPageByParentId(req.getId(), p);
        // The first argument is the requested page size from getSize(), not the number of groups
        // actually on the page.
        return PageResponse.success(infos.getSize(), infos.getNumber() + 1, infos.getTotalElements(), toGroupDTO(infos.getContent()));
    }

    @Override
    public ListResponse<GroupDTO> searchGroupWithoutApi(@Valid SearchByIdDTO id) {
        // Not paged: every matching child group is returned, and the list size is used as the
        // count.
        List<ApiGroupInfo> list = groupInfoService.findGroupWithoutApiByParentId(id.getId());
        return ListResponse.success(list.size(),toGroupDTO(list));
    }

    @Override
    public BaseResponse sort(@Valid List<SortReqDTO> dto) {
        // Each SortReqDTO is mapped to an ApiGroupInfo, and the list is ordered by weight
        // ascending before saveGroupOrders receives it.
        List<ApiGroupInfo> infos = mapper.toApiGroupInfo(dto);
        infos.sort(Comparator.comparing(ApiGroupInfo::getWeight));
        groupInfoService.saveGroupOrders(infos);
        return BaseResponse.success();
    }

    @Override
    public BaseResponse setStatus(@Valid SetStatusByIdDTO req){
        // Copying the ids into a HashSet merges duplicate ids in the request into one; the status
        // value is converted to the service's status type by the mapper.
        groupInfoService.setGroupStatus(Sets.newHashSet(req.getIds()), mapper.toApiStatus(req.getStatus()));
        return BaseResponse.success();
    }

    @Override
    public ListResponse<CheckResult> checkBeforeDelete(@NotEmpty @Valid List<Long> req) {
        List<CheckResult> results = Lists.newArrayList();
        for (Long id : req) {
            try {
                groupInfoService.checkBeforeDelete(id);
            } catch (NotExistsException e) {
                results.add(new CheckResult(id,GroupCode.NOT_EXIST.getCode(),GroupCode.NOT_EXIST.getMsg()));
            } catch (ApiGroupHasApiException e) {
                results.add(new CheckResult(id,GroupCode.GROUP_CONTAINS_API.getCode(), GroupCode.GROUP_CONTAINS_API.getMsg()));
            }
        }
        return ListResponse.success(results.size(),results);
    }

    private List<GroupDTO> toGroupDTO(List<ApiGroupInfo> infos){
        if (infos == null || infos.isEmpty()) {
            // Null or empty input yields the shared immutable Collections.EMPTY_LIST, so callers
            // must not add to the result.
            return Collections.EMPTY_LIST;
        }else {
            // Presized to the input and filled in the same order, so the DTO order follows the
            // page's weight sort.
            List<GroupDTO> dtos = new ArrayList<>(infos.size());
            for (ApiGroupInfo info : infos) {
                dtos.add(mapper.toGroupDTO(info,groupInfoService));
            }
            return dtos;
        }
    }

    @Override
    public PageResponse<GroupDTO> getByPage(@Valid com.hikvision.artemis.rest.common.dto.request.PageRequest request) {
        Sort sort = new Sort(Sort.Direction.ASC, "weight");
        // Fully qualified because Spring's PageRequest would clash with the project's own
        // PageRequest used as the parameter type.
        Pageable pageable = new org.springframework.data.domain.PageRequest(request.getPageNo()-1,request.getPageSize(), sort);
        Page<ApiGroupInfo> infos = groupInfoService.findAllWithoutApiInfo(pageable);
        // placeholder set that only marks groups which contain APIs
        Set<ApiInfo> info = Sets.newHashSet(new ApiInfo("", "", null));
        // Each group on the page costs one findApiInfoCount query, so a page of 20 groups makes up
        // to 20 extra calls. Every group with a non-zero count gets the same set instance.
        for (ApiGroupInfo g : infos.getContent()) {
            if (groupInfoService.findApiInfoCount(g.getGroupId())!=0) {
                g.setApiInfos(info);
            }
        }
        return PageResponse.success(infos.getSize(), infos.getNumber() + 1, infos.getTotalElements(), toGroupDTO(infos.getContent()));
    }
}
