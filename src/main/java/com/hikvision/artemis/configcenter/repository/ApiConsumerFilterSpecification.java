package com.hikvision.artemis.configcenter.repository;

import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Filter conditions for consumers.
 */
public class ApiConsumerFilterSpecification {

    /**
     * A null or empty argument adds no condition; the others are case-insensitive substring
     * matches, ANDed. With none, every consumer matches. Ordering is left to the caller.
     */
    public static Specification<ApiConsumerInfo> apiConsumerFilter(final String appKey, final String cName) {
        return (Specification<ApiConsumerInfo>) (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (StringUtils.isNotEmpty(appKey)) {
                predicates.add(cb.like(cb.upper(root.get("appKey")), "%" + appKey.toUpperCase() + "%"));
            }
            if (StringUtils.isNotEmpty(cName)) {
                predicates.add(cb.like(cb.upper(root.get("cName")), "%" + cName.toUpperCase() + "%"));
            }
            return cb.and(predicates.toArray(new Predicate[predicates.size()]));
        };
    }
}
