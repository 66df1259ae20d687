/*
 * Copies authorization policy fields between the v3 policy DTOs and the Policy model: DTO name and
 * type become policyName and policyTime and back, quota passes through, and id is copied only
 * where both sides have one. Null input gives null, and the list form converts element by element
 * through toPolicyDTO.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权策略对象关系转换
 */
public class PolicyMapperImpl implements PolicyMapper {

    @Override
    public Policy toPolicy(PolicyBaseDTO dto) {
        if (dto == null) {
            return null;
        }

        // The base DTO has no id, so the new policy is left without one.
        Policy policy = new Policy();

        policy.setPolicyTime(dto.getType());
        policy.setPolicyName(dto.getName());
        policy.setQuota(dto.getQuota());

        return policy;
    }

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

        // Pre-sized to the input; order is kept and a null element becomes a null entry.
        List<PolicyDTO> list = new ArrayList<PolicyDTO>( policies.size() );
        for (Policy policy : policies) {
            list.add(toPolicyDTO(policy));
        }

        return list;
    }
}
