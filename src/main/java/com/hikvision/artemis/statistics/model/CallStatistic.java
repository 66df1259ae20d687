/*
 * JPA entity for one recorded call: the API called, the consumer and client address, how long it
 * took, whether it succeeded and why not, and the response kept with it. Its parameter rows are
 * loaded eagerly with each statistic through the shared s_id join column. Accessors are plain
 * field reads and writes, and equals and hashCode stay those of Object.
 */
package com.hikvision.artemis.statistics.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Type;

/**
 * One recorded API call. Rows are inserted by JdbcCallStatisticRepo with an id it assigns, so
 * there is no generator here.
 */
@Entity
public class CallStatistic implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    /**
     * Column s_id. Bean tools see it as property "id" (getId/setId), queries as "sId".
     */
    @Id
    private Long sId;

    private String apiName;

    private String consumerName;

    private String clientAddr;

    /**
     * Milliseconds.
     */
    private Long responseTime;

    /**
     * 1 = success, 0 = failure.
     */
    private Integer status;

    /**
     * Hibernate's text type lets the column hold messages longer than a default varchar length.
     */
    @Type(type = "text")
    private String failCause;

    private Date time;

    /**
     * Also mapped as text, since a response body can be long.
     */
    @Type(type = "text")
    private String response;

    private String responseType;

    /**
     * Read-only view of the call_param rows with this s_id: the parameters are written by
     * JdbcCallStatisticRepo, and replacing or clearing the set writes nothing.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "s_id", insertable = false, updatable = false)
    private Set<CallParam> callParams;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getId() {
        return sId;
    }

    /**
     * No generator exists, so the id set here is the only id the row ever gets.
     */
    public void setId(Long sId) {
        this.sId = sId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getClientAddr() {
        return clientAddr;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public Long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Long responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Returns null, not 0, when the status was never set. Any check for success must allow for
     * that.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFailCause() {
        return failCause;
    }

    public void setFailCause(String failCause) {
        this.failCause = failCause;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    /**
     * Filled eagerly on load. Each element carries this statistic's id in its own sId.
     */
    public Set<CallParam> getCallParams() {
        return callParams;
    }

    /**
     * Stores the caller's set as given, so later changes the caller makes to that set show up
     * here.
     */
    public void setCallParams(Set<CallParam> callParams) {
        this.callParams = callParams;
    }
}
