/*
 * Service contract for Policy lookup, paged filtering and maintenance. The implementation
 * delegates each call to PolicyRepository and clears the consumer API policy cache on delete and
 * update.
 */
package com.hikvision.artemis.policy.service;

import com.hikvision.artemis.policy.model.Policy;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface PolicyService {

    Page<Policy> findByConditionPage(PageRequest pageRequest, Integer policyTime, String policyName);

    Policy findByPolicyName(String policyName);

    void deletePolicy(List<Long> id);

    void updatePolicy(Policy policy);

    void savePolicy(Policy policy);

    Policy findPolicyByPolicyId(Long policyId);

}
