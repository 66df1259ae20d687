/*
 * Maps one JPA settings row: a sequence-generated id, a key the schema keeps unique, a free-form
 * text value and an update timestamp.
 */
package com.hikvision.artemis.apimanager.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * One key/value setting of the gateway, looked up by its unique key.
 */
@Entity
public class CommonConfig implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_common_config", allocationSize = 1)
    private Long configId;

    /**
     * The unique flag is a schema hint. Where the table is created from this mapping, inserting a
     * second row with an existing key fails at the database.
     */
    @Column(unique = true)
    private String configKey;

    /**
     * Stored as a plain string; any parsing into numbers or flags is left to whoever reads it.
     */
    private String configValue;

    /**
     * Nothing in this entity fills the timestamp, so code that changes configValue must set it
     * too.
     */
    private Date updateTime;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
