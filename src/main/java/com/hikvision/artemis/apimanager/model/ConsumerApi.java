/*
 * JPA entity linking one ApiInfo to one ApiConsumerInfo, with the name of who authorized it, when,
 * and a policy string. It is the owning side of ApiInfo.consumerApis through column apiId and
 * refers to the consumer through column cId. Both join columns allow null.
 */
package com.hikvision.artemis.apimanager.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class ConsumerApi implements Serializable {

    /**
     * The key is exposed as getId and setId rather than through accessors named after cApiId.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_consumer_api", allocationSize = 1)
    @Column(unique = true, nullable = false)
    private Long cApiId;

    @ManyToOne
    @JoinColumn(name = "apiId", nullable = true)
    private ApiInfo apiInfo;
    @ManyToOne
    @JoinColumn(name = "cId", nullable = true)
    private ApiConsumerInfo apiConsumerInfo;
    /**
     * Has no equals or hashCode override, so duplicate pairings are separate objects even in a
     * Set.
     */
    private String authorizer;
    /**
     * Stored with full timestamp precision, but JSON output uses yyyy-MM-dd HH:mm:ss, which drops
     * milliseconds.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date authorizeTime;

    private String policy;

    public Long getId() {
        return cApiId;
    }

    public void setId(Long cApiId) {
        this.cApiId = cApiId;
    }

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public void setApiInfo(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public ApiConsumerInfo getApiConsumerInfo() {
        return apiConsumerInfo;
    }

    public void setApiConsumerInfo(ApiConsumerInfo apiConsumerInfo) {
        this.apiConsumerInfo = apiConsumerInfo;
    }


    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public Date getAuthorizeTime() {
        return authorizeTime;
    }

    public void setAuthorizeTime(Date authorizeTime) {
        // Stores a copy, so later changes to the caller's Date do not reach the entity. A null
        // argument throws NullPointerException. The getter returns the stored instance itself.
        this.authorizeTime = new Date(authorizeTime.getTime());
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
