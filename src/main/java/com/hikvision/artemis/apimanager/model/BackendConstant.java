/*
 * Maps one JPA row holding a constant's name, value, position and description. Its id comes from
 * sequence s_backend_constant, and an allocationSize of 1 fetches one value per insert.
 */
package com.hikvision.artemis.apimanager.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * Fixed value sent to the backend with every call of an API, tied to it through the apiId column
 * that ApiInfo.beConsts owns.
 */
@Entity
public class BackendConstant implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_backend_constant", allocationSize = 1)
    private Long bConstId;

    /**
     * A plain column with the provider's default length, unlike description, which is widened to
     * 2048 characters.
     */
    private String constName;

    /**
     * Kept as text whatever the backend expects; no conversion or check happens in this entity.
     */
    private String constValue;

    /**
     * Position name such as "Head" or "Query".
     */
    private String constPos;

    /**
     * The length affects only the column size when the schema is generated from this mapping.
     */
    @Column(length = 2048)
    private String description;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getbConstId() {
        // Null until the entity is first persisted. The getter keeps the field's lowercase b, so
        // bean tools pair it with setbConstId under the property name bConstId.
        return bConstId;
    }

    public void setbConstId(Long bConstId) {
        this.bConstId = bConstId;
    }

    public String getConstName() {
        return constName;
    }

    public void setConstName(String constName) {
        this.constName = constName;
    }

    public String getConstValue() {
        return constValue;
    }

    public void setConstValue(String constValue) {
        this.constValue = constValue;
    }

    public String getConstPos() {
        return constPos;
    }

    public void setConstPos(String constPos) {
        this.constPos = constPos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
