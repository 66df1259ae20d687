/*
 * JPA entity for a rate limit on calls, with ids from the s_policy sequence allocated one at a
 * time.
 */
package com.hikvision.artemis.policy.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * A call quota: at most quota calls per minute, hour or day. Consumer grants refer to policies by
 * id.
 */
@Entity
public class Policy implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_policy", allocationSize = 1)
    private Long id;

    /**
     * A free label; nothing here requires it to be unique or present.
     */
    private String policyName;

    /**
     * Period of the quota: 0 = minute, 1 = hour, 2 = day.
     */
    private Integer policyTime;

    /**
     * Calls allowed in one period of policyTime. For example, policyTime 1 with quota 500 allows
     * 500 calls an hour. Nothing here checks that it is positive.
     */
    private Long quota;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * Returns the raw code, which may be null; values other than 0, 1 or 2 are not rejected here.
     */
    public Integer getPolicyTime() {
        return policyTime;
    }

    public void setPolicyTime(Integer policyTime) {
        this.policyTime = policyTime;
    }

    public Long getQuota() {
        return quota;
    }

    public void setQuota(Long quota) {
        this.quota = quota;
    }
}
