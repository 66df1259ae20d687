package com.hikvision.artemis.bic.notify;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the "resourceList" of a resource import message: the id says what kind of pack it
 * is (matched by prefix), the path where the pack lies. Other fields of the entry are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource {

    private String id;

    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
