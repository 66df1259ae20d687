/*
 * JPA entity for one system parameter attached to an API. It holds a name, a separate back-end
 * name, a position string and a description, keyed by a sequence-generated id. ApiInfo links to
 * these rows through an apiId join column, so this class keeps no reference back to its API.
 */
package com.hikvision.artemis.apimanager.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * There is no equals or hashCode override, so two instances with identical fields are still
 * different objects to collections.
 */
@Entity
public class ApiSystemParam implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_system_param", allocationSize = 1)
    private Long sysParmId;
    private String sysParmName;
    private String beSysParmName;
    /**
     * The position is a free-form string, not the ParamPosition enum that BackendParam uses, so
     * nothing here limits its values.
     */
    private String sysParmPos;
    private String description;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getSysParmId() {
        return sysParmId;
    }

    public void setSysParmId(Long sysParmId) {
        this.sysParmId = sysParmId;
    }

    public String getSysParmName() {
        return sysParmName;
    }

    public String getBeSysParmName() {
        return beSysParmName;
    }

    public void setBeSysParmName(String beSysParmName) {
        this.beSysParmName = beSysParmName;
    }

    public void setSysParmName(String sysParmName) {
        this.sysParmName = sysParmName;
    }

    public String getSysParmPos() {
        return sysParmPos;
    }

    public void setSysParmPos(String sysParmPos) {
        this.sysParmPos = sysParmPos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
