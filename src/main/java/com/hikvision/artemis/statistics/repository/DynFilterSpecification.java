/*
 * Builds a JPA criteria Specification that filters, and optionally orders, call statistic queries
 * from optional search fields. Each argument that is null or empty is skipped, and the remaining
 * conditions are joined with AND; with none set, no condition is added. The specification is a
 * closure over the arguments, so Spring Data calls toPredicate when it runs the paged query.
 */
package com.hikvision.artemis.statistics.repository;

import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class DynFilterSpecification {

    /**
     * Only this exact lowercase value sorts ascending; any other non-null sortType sorts
     * descending.
     */
    private static final String SORT_TYPE_ASC = "asc";


    public static Specification<CallStatistic> dynFilter(final String consumerName, final Date startTime,
                                                        final Date endTime, final Integer status, final String apiName,
                                                        final String paramValue, final String response,
                                                        final String sortStr, final String sortType) {
        return new Specification<CallStatistic>() {
            @Override
            public Predicate toPredicate(Root<CallStatistic> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                List<Predicate> predicates = new ArrayList<Predicate>();
                if (StringUtils.isNotEmpty(consumerName)) {
                    predicates.add(cb.equal(root.get("consumerName"), consumerName));
                }
                // The time range applies only when both ends are given, and between includes both
                // endpoints; a lone startTime or endTime is ignored.
                if (null != startTime && null != endTime) {
                    predicates.add(cb.between(root.get("time"), startTime, endTime));
                }
                if (null != status) {
                    predicates.add(cb.equal(root.get("status"), status));
                }
                if (StringUtils.isNotEmpty(apiName)) {
                    // Case-insensitive contains match: apiName "user" becomes the pattern
                    // "%USER%", compared against the upper-cased column.
                    predicates.add(cb.like(cb.upper(root.get("apiName")), "%" + apiName.toUpperCase() + "%"));
                }

                // Unlike the others, the parameter value match is case-sensitive. It is an EXISTS
                // subquery, so a statistic with several matching parameters is listed once.
                if (StringUtils.isNotEmpty(paramValue)) {
                    Subquery<CallParam> matching = query.subquery(CallParam.class);
                    // correlate ties the subquery to the outer statistic row, and the join walks
                    // that row's callParams association.
                    Join<CallStatistic, CallParam> callParams = matching.correlate(root).join("callParams");
                    matching.select(callParams).where(cb.like(callParams.get("paramValue"), "%" + paramValue + "%"));
                    predicates.add(cb.exists(matching));
                }
                if (StringUtils.isNotEmpty(response)) {
                    predicates.add(cb.like(cb.upper(root.get("response")), ("%" + response.toUpperCase() + "%")));
                }
                // sortStr is used as an attribute name of CallStatistic, so it must match a mapped
                // property for root.get to succeed.
                if (StringUtils.isNotEmpty(sortStr)) {
                    String orderType = sortType == null ? SORT_TYPE_ASC : sortType;
                    Order order;
                    if (orderType.equals(SORT_TYPE_ASC)) {
                        order = cb.asc(root.get(sortStr));
                    }else {
                        order = cb.desc(root.get(sortStr));
                    }
                    query.orderBy(order);
                }

                // where replaces any earlier restriction on the query with these predicates, and
                // getRestriction hands the combined predicate back to Spring Data.
                return query.where(predicates.toArray(new Predicate[predicates.size()])).getRestriction();
            }
        };
    }

}
