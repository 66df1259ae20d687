package com.hikvision.artemis.configcenter.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hikvision.artemis.apimanager.model.ConsumerApi;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

/**
 * An application allowed to call APIs: its unique name, the appKey/appSecret pair it signs with
 * (the appKey is also its OAuth2 client id) and its own parameters.
 */
@Entity
public class ApiConsumerInfo implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_consumer_info", allocationSize = 1)
    private Long cId;

    @Column(unique = true)
    private String cName;

    private String appKey;

    private String appSecret;

    @Column(length = 2048)
    private String description;

    private Integer resetSign;

    private Date createTime;

    /**
     * The c_id column sits on the parameter table. Loaded eagerly because the gateway filters read
     * the parameters from cached, detached consumers. Saving the consumer saves its parameters,
     * but removing a parameter from the set does not delete its row.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "c_id")
    private Set<ConsumerParam> consumerParams;

    /**
     * Inverse of ConsumerApi.apiConsumerInfo. Loaded eagerly because callers read it from
     * consumers returned outside a transaction. Kept out of JSON to avoid serializing back into
     * this consumer. Null until set.
     */
    @OneToMany(mappedBy = "apiConsumerInfo", fetch = FetchType.EAGER)
    @JSONField(serialize = false)
    private Set<ConsumerApi> consumerApis;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getcId() {
        return cId;
    }

    public void setcId(Long cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getResetSign() {
        return resetSign;
    }

    public void setResetSign(Integer resetSign) {
        this.resetSign = resetSign;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Set<ConsumerParam> getConsumerParams() {
        return consumerParams;
    }

    public void setConsumerParams(Set<ConsumerParam> consumerParams) {
        this.consumerParams = consumerParams;
    }

    public Set<ConsumerApi> getConsumerApis() {
        return consumerApis;
    }

    public void setConsumerApis(Set<ConsumerApi> consumerApis) {
        this.consumerApis = consumerApis;
    }
}
