/*
 * Adds a free-text description to the group document request; its setter returns the subclass for
 * chaining.
 */
package com.hikvision.artemis.portal.backend;

public class GroupTopicDTO extends GroupDocumentDTO {

    private String description;

    public String getDescription() {
        return description;
    }

    public GroupTopicDTO setDescription(String description) {
        this.description = description;
        return this;
    }
}
