/*
 * Spring Data JPA repository for Policy entities that combines CRUD, Specification filtering
 * (which the service's paged search uses) and derived queries by id list or by name.
 */
package com.hikvision.artemis.policy.repository;

import com.hikvision.artemis.policy.model.Policy;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface PolicyRepository extends JpaRepository<Policy, Long>, JpaSpecificationExecutor<Policy> {

    /**
     * Bulk JPQL update that returns the matched row count. It writes straight to the database, so
     * Policy instances already loaded in the persistence context keep their old values, and null
     * arguments overwrite their columns.
     */
    @Modifying
    @Query("update Policy p set p.policyName =:policyName, p.policyTime =:policyTime, p.quota =:quota where p.id =:id")
    @Transactional
    int updatePolicyByCondition(@Param("id") Long id,@Param("policyName") String policyName, @Param("policyTime")Integer policyTime, @Param("quota") Long quota);

    @Transactional
    void deletePolicyByIdIn(List<Long> id);

    List<Policy> findPoliciesByIdIn(List<Long> id);

    Policy findPolicyByPolicyName(String policyName);

}
