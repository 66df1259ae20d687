/*
 * JPA entity for one published API. It holds the front-end protocol, path and HTTP method, and the
 * back-end it forwards to: service type, URL, method and timeout. It owns child rows for input
 * parameters, back-end constants, system parameters and one response definition. It points to one
 * ApiGroupInfo and one ApiProviderInfo through foreign keys, and it is the inverse side of the
 * ConsumerApi rows that pair it with consumers. Identity for equals and hashCode is the unique
 * apiName alone, so two loaded rows with different ids but the same name count as equal.
 */
package com.hikvision.artemis.apimanager.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hikvision.artemis.apimanager.bo.ApiStatus;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;

@Entity
public class ApiInfo implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_info", allocationSize = 1)
    private Long apiId;

    /**
     * equals and hashCode read this field, so it must be set before the object enters a HashSet.
     * Changing it afterwards makes the entry unreachable by lookup.
     */
    @Column(unique = true, nullable = false)
    private String apiName;

    @Column(length = 2048)
    private String description;

    /**
     * This is the owning side of ApiGroupInfo.apiInfos. Setting this field, not adding to the
     * group's set, is what writes the groupId column.
     */
    @ManyToOne
    @JoinColumn(name = "groupId")
    private ApiGroupInfo apiGroupInfo;

    /**
     * Owning side of the provider link, stored in column pId.
     */
    @ManyToOne
    @JoinColumn(name = "pId")
    private ApiProviderInfo apiProviderInfo;

    /**
     * Inverse side of ConsumerApi.apiInfo. Cascade ALL removes the pairing rows when this API is
     * removed. The field has no default, so it is null on a new object. It is left out of JSON so
     * output does not loop back through each ConsumerApi's apiInfo.
     */
    @OneToMany(mappedBy = "apiInfo", cascade = CascadeType.ALL)
    @JSONField(serialize = false)
    private Set<ConsumerApi> consumerApis;

    @Column(nullable = false)
    private String protocol;

    @Column(nullable = false)
    private String path;

    private String httpMethod;

    /**
     * Boxed, but the column is not nullable, so leaving it null fails when the row is flushed.
     */
    @Column(nullable = false)
    private Boolean authenticationMode;

    @Column(nullable = false)
    private String backendServiceType;

    @Column(nullable = false)
    private String backendurl;

    private String backendHttpMethod;

    private Integer backendTimeout;

    private Date updateTime;

    /**
     * Unidirectional: the apiId column lives in the InputParam table. orphanRemoval deletes any
     * parameter dropped from this list. Loaded lists are sorted ascending by the InputParam
     * property named oder.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "apiId")
    @OrderBy("oder asc")
    private List<InputParam> inParms;

    /**
     * Unlike inParms, there is no orphanRemoval here, so dropping a constant from the list does
     * not delete its row.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "apiId")
    private List<BackendConstant> beConsts;

    /**
     * Same unidirectional apiId mapping as beConsts, also without orphanRemoval.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "apiId")
    private List<ApiSystemParam> sysParms;

    /**
     * The resId foreign key sits in ApiInfo's own table. With orphanRemoval, replacing or nulling
     * the response deletes the previous ApiResponse row.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "resId")
    private ApiResponse response;

    private String contentType;

    @Column(name = "qps")
    private Double qps;

    /**
     * Starts as an empty string, not null. maxVersion follows the same rule.
     */
    private String minVersion = "";

    private String maxVersion = "";

    private Integer weight = Integer.MAX_VALUE;

    @Enumerated(EnumType.STRING)
    private ApiStatus status = ApiStatus.OFFLINE;

    /**
     * Stored in the separate table api_info_extension_filter and loaded together with the entity.
     * The default list is immutable, so replace it through setExtensionFilters before adding
     * entries.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "api_info_extension_filter")
    private List<String> extensionFilters = Collections.emptyList();

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------

    public ApiInfo() {
    }

    /**
     * Sets only name, path and provider. protocol, authenticationMode, backendServiceType and
     * backendurl are non-null columns and still need values before the entity is persisted.
     */
    public ApiInfo(String apiName, String path, ApiProviderInfo apiProviderInfo) {
        this.setApiName(apiName);
        this.setPath(path);
        this.setApiProviderInfo(apiProviderInfo);
    }

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ApiInfo apiInfo = (ApiInfo) o;

        // Throws NullPointerException if this object's apiName is null. The other object's null
        // name just yields false.
        return apiName.equals(apiInfo.apiName);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, which matches equals. A null apiName throws NullPointerException.
        return apiName.hashCode();
    }

    public Long getApiId() {
        return apiId;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDescription() {
        return description;
    }

    public ApiGroupInfo getApiGroupInfo() {
        return apiGroupInfo;
    }

    public ApiProviderInfo getApiProviderInfo() {
        return apiProviderInfo;
    }

    public Set<ConsumerApi> getConsumerApis() {
        return consumerApis;
    }

    public String getProtocol() {
        return protocol;
    }


    public String getPath() {
        return path;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public Boolean getAuthenticationMode() {
        return authenticationMode;
    }

    public String getBackendServiceType() {
        return backendServiceType;
    }

    public String getBackendurl() {
        return backendurl;
    }

    public String getBackendHttpMethod() {
        return backendHttpMethod;
    }

    public Integer getBackendTimeout() {
        return backendTimeout;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public List<InputParam> getInParms() {
        return inParms;
    }

    public List<BackendConstant> getBeConsts() {
        return beConsts;
    }

    public List<ApiSystemParam> getSysParms() {
        return sysParms;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public String getContentType() {
        return contentType;
    }

    public Double getQps() {
        return qps;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public Integer getWeight() {
        return weight;
    }

    public ApiStatus getStatus() {
        return status;
    }

    public List<String> getExtensionFilters() {
        return extensionFilters;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApiGroupInfo(ApiGroupInfo apiGroupInfo) {
        this.apiGroupInfo = apiGroupInfo;
    }

    public void setApiProviderInfo(ApiProviderInfo apiProviderInfo) {
        this.apiProviderInfo = apiProviderInfo;
    }

    public void setConsumerApis(Set<ConsumerApi> consumerApis) {
        this.consumerApis = consumerApis;
    }


    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setAuthenticationMode(Boolean authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public void setBackendServiceType(String backendServiceType) {
        this.backendServiceType = backendServiceType;
    }

    public void setBackendurl(String backendurl) {
        this.backendurl = backendurl;
    }

    public void setBackendHttpMethod(String backendHttpMethod) {
        this.backendHttpMethod = backendHttpMethod;
    }

    public void setBackendTimeout(Integer backendTimeout) {
        this.backendTimeout = backendTimeout;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setInParms(List<InputParam> inParms) {
        this.inParms = inParms;
    }

    public void setBeConsts(List<BackendConstant> beConsts) {
        this.beConsts = beConsts;
    }

    public void setSysParms(List<ApiSystemParam> sysParms) {
        this.sysParms = sysParms;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setQps(Double qps) {
        this.qps = qps;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public void setExtensionFilters(List<String> extensionFilters) {
        this.extensionFilters = extensionFilters;
    }
}
