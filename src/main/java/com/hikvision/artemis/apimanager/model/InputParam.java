package com.hikvision.artemis.apimanager.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Type;

/**
 * One front-end request parameter of an API. ApiInfo.inParms owns the apiId column on this table
 * and loads the rows ordered by oder. With no equals or hashCode override, instances compare by
 * reference.
 */
@Entity
public class InputParam implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_input_param", allocationSize = 1)
    private Long inParmId;

    /**
     * Position in the API's parameter list.
     */
    private Integer oder;

    private String paramName;

    /**
     * Stored by name.
     */
    @Enumerated(EnumType.STRING)
    private ParamPosition paramPos;

    /**
     * A ParamType name, or the request media type for a body parameter.
     */
    private String paramType;

    @Type(type = "text")
    private String demo;

    private String defaultValue;

    @Column(length = 2048)
    private String description;

    /**
     * True when the parameter is optional; callers read required as its negation.
     */
    private Boolean nullable;

    /**
     * Name and position the parameter is forwarded under.
     */
    @Embedded
    private BackendParam backendParam;

    /**
     * Structure of a body or enum parameter, stored as JSON text.
     */
    @Type(type = "com.hikvision.artemis.apimanager.model.ObjectModelSerializeType")
    private ObjectModel model;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getInParmId() {
        return inParmId;
    }

    public void setInParmId(Long inParmId) {
        this.inParmId = inParmId;
    }

    public Integer getOder() {
        return oder;
    }

    public void setOder(Integer oder) {
        this.oder = oder;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public ParamPosition getParamPos() {
        return paramPos;
    }

    public void setParamPos(ParamPosition paramPos) {
        this.paramPos = paramPos;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    public BackendParam getBackendParam() {
        return backendParam;
    }

    public void setBackendParam(BackendParam backendParam) {
        this.backendParam = backendParam;
    }

    public ObjectModel getModel() {
        return model;
    }

    public void setModel(ObjectModel model) {
        this.model = model;
    }
}
