/*
 * JPA entity for one named parameter of a consumer: a key, a value and a description of up to 2048
 * characters. Its id comes from the s_consumer_param sequence one number at a time.
 */
package com.hikvision.artemis.configcenter.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * A key/value parameter of one consumer, tied to it through the c_id column that
 * ApiConsumerInfo.consumerParams owns; there is no back-reference. With no equals or hashCode
 * override, instances compare by reference.
 */
@Entity
public class ConsumerParam implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
    @SequenceGenerator(name = "id_gen", sequenceName = "s_consumer_param", allocationSize = 1)
    private Long id;

    private String paramKey;

    /**
     * Also left at the default length of 255; only the description is widened.
     */
    private String paramValue;

    /**
     * The 2048 limit shapes the column only when the schema is generated from this mapping.
     */
    @Column(length = 2048)
    private String description;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
