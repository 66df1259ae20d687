/*
 * Persists a consumer's address allow-lists as two comma-separated strings of up to 2048
 * characters each, plus the consumer id and a creation time. The row is a separate entity with its
 * own id from sequence s_consumer_mac_ip_info.
 */
package com.hikvision.artemis.configcenter.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * The MAC and IP white lists of one consumer, at most one row per consumer id.
 */
@Entity
public class ConsumerMacIpInfo implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_consumer_mac_ip_info", allocationSize = 1)
    private Long id;

    /**
     * Id of the consumer, a plain value without a relation.
     */
    private Long cId;

    /**
     * Comma-separated "start-end" IP ranges.
     */
    @Column(length = 2048)
    private String ip;

    /**
     * Comma-separated MAC addresses.
     */
    @Column(length = 2048)
    private String mac;

    /**
     * Nothing in this entity fills the creation time on insert; callers set it.
     */
    private Date createTime;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * cId is a plain value, so JPA cascades nothing from the consumer to this row, and deleting a
     * consumer must remove it separately.
     */
    public Long getcId() {
        return cId;
    }

    public void setcId(Long cId) {
        this.cId = cId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Kept as one string, so adding or removing a single address means rewriting the whole list.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
