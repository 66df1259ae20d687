/*
 * Serves REST operations on access policies by mapping DTOs to Policy entities through a MapStruct
 * PolicyMapper and delegating storage and queries to PolicyService. Lookups that tie policies to a
 * consumer and its APIs, and the step that applies policies to them, go through
 * ApiConsumerInfoService instead. Name uniqueness is checked here before add and update, and
 * missing records and NotExistsException are turned into failure responses carrying PolicyCode or
 * ConsumerCode values.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.policy.service.PolicyService;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.ConsumerCode;
import com.hikvision.artemis.rest.common.error.PolicyCode;
import com.hikvision.artemis.rest.provider.service.v3.mapper.PolicyMapper;
import com.hikvision.artemis.service.api.v3.api.PolicyRestService;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.ApplyPolicyReq;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicySearchCondition;
import com.hikvision.artemis.service.api.v3.dto.policy.SearchByApiReq;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class PolicyRestServiceImpl implements PolicyRestService {

    /**
     * Built by MapStruct's factory rather than injected by Spring.
     */
    private PolicyMapper mapper = Mappers.getMapper(PolicyMapper.class);

    @Autowired
    private PolicyService policyService;

    @Autowired
    private ApiConsumerInfoService consumerInfoService;

    @Override
    public DataResponse<PolicyDTO> add(@Valid PolicyBaseDTO req) {
        // The name lookup runs before savePolicy, and any existing policy with that name rejects
        // the request with NAME_EXIST.
        Policy policy = mapper.toPolicy(req);
        Policy policyOld = policyService.findByPolicyName(policy.getPolicyName());
        if (policyOld != null) {
            return DataResponse.fail(PolicyCode.NAME_EXIST.getCode(), PolicyCode.NAME_EXIST.getMsg());
        }
        policyService.savePolicy(policy);
        // The DTO is mapped from the same policy object that was passed to savePolicy.
        return DataResponse.success(mapper.toPolicyDTO(policy));
    }

    @Override
    public BaseResponse delete(@NotEmpty @Valid List<Long> req) {
        // The ids go straight to deletePolicy with no existence check here, so success is returned
        // unless the service throws.
        policyService.deletePolicy(req);
        return BaseResponse.success();
    }

    @Override
    public DataResponse<PolicyDTO> update(@Valid PolicyDTO req) {
        Policy policy = mapper.toPolicy(req);
        long id = policy.getId();
        Policy policyOld = policyService.findByPolicyName(policy.getPolicyName());
        // A name only conflicts when a different policy holds it. Renaming policy 5 to a name
        // already held by policy 5 passes, while a name held by policy 7 fails.
        if (policyOld != null && id != policyOld.getId()) {
            return DataResponse.fail(PolicyCode.NAME_EXIST.getCode(), PolicyCode.NAME_EXIST.getMsg());
        }
        policyService.updatePolicy(policy);
        return DataResponse.success(mapper.toPolicyDTO(policy));
    }

    @Override
    public PageResponse<PolicyDTO> searchByCondition(@Valid PolicySearchCondition req) {
        // The one-based request page is shifted to Spring's zero-based page, and the type and name
        // filters are passed unchanged to the service.
        Page<Policy> policies =
                policyService.findByConditionPage(new PageRequest(req.getPageNo() - 1, req.getPageSize()), req.getType(), req.getName());

        return PageResponse.success(policies.getSize(), policies.getNumber() + 1, policies.getTotalElements(),
                mapper.toPolicyDTO(policies.getContent()));
    }

    @Override
    public ListResponse<PolicyDTO> searchByApi(@Valid SearchByApiReq req) {
        // Returns every policy linked to this consumer and API pair, with no paging, and uses the
        // list size as the count.
        List<Policy> policies = consumerInfoService.findPoliciesByConsumerHaveApi(req.getConsumerId(), req.getApiId());
        return ListResponse.success(policies.size(), mapper.toPolicyDTO(policies));
    }

    @Override
    public DataResponse<PolicyDTO> searchById(@Valid SearchByIdDTO req) {
        Policy policy = policyService.findPolicyByPolicyId(req.getId());
        // A missing policy comes back as null and is reported as NOT_EXIST.
        if (policy == null) {
            return DataResponse.fail(PolicyCode.NOT_EXIST.getCode(), PolicyCode.NOT_EXIST.getMsg());
        }
        return DataResponse.success(mapper.toPolicyDTO(policy));
    }

    @Override
    public BaseResponse apply(@Valid ApplyPolicyReq req) {
        try {
            consumerInfoService.applicationConsumerHaveApiPolicy(req.getConsumerId(), req.getApiIds(), req.getPolicyIds());
        } catch (NotExistsException e) {
            // The exception's name tells which entity was missing: "API Consumer" maps to
            // ConsumerCode.NOT_EXIST, "policy" maps to PolicyCode.NOT_EXIST, and any other name is
            // rethrown wrapped in a RuntimeException.
            if ("API Consumer".equals(e.getName())) {
                return BaseResponse.build(ConsumerCode.NOT_EXIST.getCode(),ConsumerCode.NOT_EXIST.getMsg());
            }else if ("policy".equals(e.getName())) {
                return BaseResponse.build(PolicyCode.NOT_EXIST.getCode(),PolicyCode.NOT_EXIST.getMsg());
            } else {
                throw new RuntimeException(e);
            }
        }
        return BaseResponse.success();
    }
}
