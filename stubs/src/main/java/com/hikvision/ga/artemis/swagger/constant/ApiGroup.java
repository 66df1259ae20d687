/*
 * Stand-in for the maker's Swagger extension library (com.hikvision.ga.artemis.swagger), which no
 * registry serves. One entry of a Swagger document's "x-artemis-group" list; an entry without
 * parentName is a top-level group.
 */
package com.hikvision.ga.artemis.swagger.constant;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiGroup {

    private String name;

    private String parentName;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
