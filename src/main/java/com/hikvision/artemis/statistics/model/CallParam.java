package com.hikvision.artemis.statistics.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Type;

/**
 * The value one parameter had in a recorded call. Rows are inserted by JdbcCallStatisticRepo,
 * which assigns id and sId. Instances go into hash sets before they have ids, so equals and
 * hashCode stay those of Object (identity).
 */
@Entity
public class CallParam implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    private Long id;

    private String paramName;

    private String paramPos;

    private String paramType;

    @Type(type = "text")
    private String paramValue;

    /**
     * Id of the CallStatistic. The column is named explicitly because CallStatistic.callParams
     * names the same column as its join column.
     */
    @Column(name = "s_id")
    private Long sId;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamPos() {
        return paramPos;
    }

    public void setParamPos(String paramPos) {
        this.paramPos = paramPos;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public Long getsId() {
        return sId;
    }

    public void setsId(Long sId) {
        this.sId = sId;
    }
}
