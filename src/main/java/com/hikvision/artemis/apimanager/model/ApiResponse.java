package com.hikvision.artemis.apimanager.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Type;

/**
 * Response description of an API, owned by ApiInfo.response through the resId column on the API
 * table.
 */
@Entity
public class ApiResponse implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_api_response", allocationSize = 1)
    private Long resId;

    /**
     * Response media type; data imported from old documents may still hold "JSON".
     */
    private String resType;

    @Column(length = 2048)
    private String resDesc;

    @Type(type = "text")
    private String resDemo;

    /**
     * Structure of the response body, stored as JSON text.
     */
    @Type(type = "com.hikvision.artemis.apimanager.model.ObjectModelSerializeType")
    private ObjectModel model;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public String getResDemo() {
        return resDemo;
    }

    public void setResDemo(String resDemo) {
        this.resDemo = resDemo;
    }

    public ObjectModel getModel() {
        return model;
    }

    public void setModel(ObjectModel model) {
        this.model = model;
    }
}
