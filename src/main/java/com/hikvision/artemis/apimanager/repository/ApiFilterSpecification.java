/*
 * Builds JPA Criteria specifications for querying ApiInfo. Each filter that is given adds one
 * predicate, and the predicates are joined with AND. Filters that are missing or empty add
 * nothing.
 */
package com.hikvision.artemis.apimanager.repository;

import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiInfo;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * 类ApiFilterSpecification.java的实现描述：API Filter条件
 */
public class ApiFilterSpecification {

    /**
     * Optional name, group and provider filters; for example, apiName "user" becomes the pattern
     * "%USER%", matched against the upper-cased apiName, so the match is a case-insensitive
     * substring.
     */
    public static Specification<ApiInfo> apiFilter(final String apiName, final List<Long> groupIds,
                                                   final List<Long> pIds) {
        return (Specification<ApiInfo>) (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (StringUtils.isNotEmpty(apiName)) {
                predicates.add(cb.like(cb.upper(root.get("apiName")), "%" + apiName.toUpperCase() + "%"));
            }

            if (pIds != null && !pIds.isEmpty()) {
                // Builds an IN over the provider's pId through the apiProviderInfo path, adding
                // one value per id.
                CriteriaBuilder.In<Object> in = cb.in(root.get("apiProviderInfo")
                    .get("pId"));
                for (Long id : pIds) {
                    in.value(id);
                }
                predicates.add(in);
            }

            if (groupIds != null && !groupIds.isEmpty()) {
                CriteriaBuilder.In<Object> in = cb.in(root.get("apiGroupInfo")
                    .get("groupId"));
                for (Long id : groupIds) {
                    in.value(id);
                }
                predicates.add(in);
            }
            // With no predicates, cb.and() of an empty array is a true conjunction, so every
            // ApiInfo matches.
            return cb.and(predicates.toArray(new Predicate[predicates.size()]));
        };
    }

    /**
     * Same name match plus an exact status match; unlike apiFilter, this sets the where clause and
     * a newest-first order by apiId directly on the query.
     */
    public static Specification<ApiInfo> apiNameFilter(final String apiName, final ApiStatus apiStatus) {
        return (Specification<ApiInfo>) (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (StringUtils.isNotEmpty(apiName)) {
                predicates.add(cb.like(cb.upper(root.get("apiName")), "%" + apiName.toUpperCase() + "%"));
            }
            if (null != apiStatus) {
                predicates.add(cb.equal(root.get("status"), apiStatus));
            }
            query.where(cb.and(predicates.toArray(new Predicate[predicates.size()])));
            query.orderBy(cb.desc(root.get("apiId")));
            // Returns the restriction just set on the query, so Spring gets the same predicate
            // while the ordering stays on the query.
            return query.getRestriction();
        };
    }

}
