package com.hikvision.artemis.portal.documentmgmt.repository;

import com.hikvision.artemis.portal.documentmgmt.model.Document;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Document filter conditions.
 */
public class DocumentFilterSpecification {

    /**
     * Case-insensitive substring match on the title; a null or empty title adds no condition, so
     * every document matches. Any % or _ inside the title still acts as a LIKE wildcard.
     */
    public static Specification<Document> documentSpecification(final String title) {
        return (Specification<Document>) (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (StringUtils.isNotEmpty(title)) {
                predicates.add(cb.like(cb.upper(root.get("title")), "%" + title.toUpperCase() + "%"));
            }
            return cb.and(predicates.toArray(new Predicate[predicates.size()]));
        };
    }
}
