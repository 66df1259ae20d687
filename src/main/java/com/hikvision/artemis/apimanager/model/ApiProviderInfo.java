/*
 * JPA entity for one API provider backend, with its id drawn from the sequence s_api_provider_info
 * one value at a time because allocationSize is 1. Every setter except setpId and setpName returns
 * this, so calls can be chained. Identity for equals and hashCode rests on id, name and address
 * together. The linked ApiInfo rows are reached through apiInfos, which is left out of JSON
 * output.
 */
package com.hikvision.artemis.apimanager.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

/**
 * Backend that serves APIs. pName is unique and required; serviceId is unique but optional.
 */
@Entity
public class ApiProviderInfo implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_provider_info", allocationSize = 1)
    private Long pId;

    @Column(unique = true, nullable = false)
    private String pName;
    @Column(unique = true)
    private String serviceId;

    private String address;
    private Date updateTime;
    /**
     * Boxed Boolean, so null is a third state apart from false, and callers that unbox it must
     * handle null first.
     */
    private Boolean enableAutoAddressing;

    /**
     * Inverse side; ApiInfo.apiProviderInfo owns the pId column. Kept out of JSON, and the default
     * empty set is immutable.
     */
    @OneToMany(mappedBy = "apiProviderInfo", cascade = CascadeType.ALL)
    @JSONField(serialize = false)
    private Set<ApiInfo> apiInfos = Collections.emptySet();

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getpId() {
        return pId;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setpId(Long pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    /**
     * Also returns void, so it cannot sit in a setter chain.
     */
    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ApiProviderInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public ApiProviderInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public ApiProviderInfo setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Boolean getEnableAutoAddressing() {
        return enableAutoAddressing;
    }

    public ApiProviderInfo setEnableAutoAddressing(Boolean enableAutoAddressing) {
        this.enableAutoAddressing = enableAutoAddressing;
        return this;
    }

    /**
     * Returns the field itself; while the default is still in place, any add on the result throws
     * UnsupportedOperationException.
     */
    public Set<ApiInfo> getApiInfos() {
        return apiInfos;
    }

    /**
     * Replaces the set reference, so pass a mutable set before adding ApiInfo entries.
     */
    public ApiProviderInfo setApiInfos(Set<ApiInfo> apiInfos) {
        this.apiInfos = apiInfos;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain ApiProviderInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ApiProviderInfo that = (ApiProviderInfo) o;

        // Equal when id, name and address all match, consistent with hashCode. Objects.equal
        // treats two nulls as equal.
        return Objects.equal(pId, that.pId)
            && Objects.equal(pName, that.pName)
            && Objects.equal(address, that.address);
    }

    @Override
    public int hashCode() {
        // serviceId, updateTime, enableAutoAddressing and apiInfos are ignored, so records
        // differing only in those are equal. The hash changes once pId is assigned, so an entity
        // added to a hash set before that may not be found afterwards.
        return Objects.hashCode(pId, pName, address);
    }
}
