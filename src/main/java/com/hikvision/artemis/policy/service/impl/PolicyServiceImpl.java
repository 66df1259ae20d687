/*
 * Implements PolicyService by delegating each call to PolicyRepository. Paged search builds a JPA
 * Criteria Specification from the optional name and time filters. Delete and update also empty the
 * whole consumerApiPolicy cache, while save and the lookups leave that cache as it is.
 */
package com.hikvision.artemis.policy.service.impl;

import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.policy.repository.PolicyRepository;
import com.hikvision.artemis.policy.service.PolicyService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PolicyServiceImpl implements PolicyService {

    @Autowired
    private PolicyRepository repository;

    @Override
    public Page<Policy> findByConditionPage(PageRequest pageRequest, Integer policyTime, String policyName) {
        // Filtering and paging both run in the database; with both filters null the page covers
        // all policies.
        Page<Policy> page = repository.findAll(PolicyFilterSpecification.filter(policyName,policyTime), pageRequest);
        return page;
    }

    @Override
    public Policy findByPolicyName(String policyName) {
        return repository.findPolicyByPolicyName(policyName);
    }

    /**
     * allEntries clears every entry in the cache, not only entries tied to the given ids.
     */
    @CacheEvict(value = "artemis:cache:consumerApiPolicy", allEntries = true)
    @Override
    public void deletePolicy(List<Long> id) {
        repository.deletePolicyByIdIn(id);
    }

    @CacheEvict(value = "artemis:cache:consumerApiPolicy", allEntries = true)
    @Override
    public void updatePolicy(Policy policy) {
        // Every field is written as given, so a null name, time or quota clears that column. The
        // id selects the row, and an id with no row updates nothing.
        repository.updatePolicyByCondition(policy.getId(),policy.getPolicyName(),policy.getPolicyTime(),policy.getQuota());
    }

    @Override
    public void savePolicy(Policy policy) {
        repository.save(policy);
    }

    @Override
    public Policy findPolicyByPolicyId(Long policyId) {
        // findOne returns null when no policy has this id.
        return repository.findOne(policyId);
    }

    private static class PolicyFilterSpecification {

        static Specification<Policy> filter(String policyName, Integer policyTime) {
            return new Specification<Policy>() {
                @Override
                public Predicate toPredicate(Root<Policy> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                    List<Predicate> predicates = new ArrayList<>();
                    if (!StringUtils.isEmpty(policyName)) {
                        // Case-insensitive contains match, because both sides are upper-cased; for
                        // example, the filter "ab" becomes LIKE '%AB%' against UPPER(policyName).
                        predicates.add(cb.like(cb.upper(root.get("policyName")), "%" + policyName.toUpperCase() + "%"));
                    }
                    if (policyTime != null) {
                        predicates.add(cb.equal(root.get("policyTime"), policyTime));
                    }
                    // Predicates are ANDed together; when neither filter is set there is no
                    // restriction and every row matches.
                    return query.where(predicates.toArray(new Predicate[predicates.size()])).getRestriction();
                }
            };
        }
    }
}
