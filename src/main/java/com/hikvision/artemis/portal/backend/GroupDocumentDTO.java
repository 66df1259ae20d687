/*
 * Request body for adding or updating a group document, checked by bean-validation constraints;
 * setters return this so calls can be chained.
 */
package com.hikvision.artemis.portal.backend;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class GroupDocumentDTO {

    /**
     * External topic id the backend uses to look up the document.
     */
    @Min(0)
    private Long id;
    /**
     * 0 makes the document a top-level topic; any other value is the parent's topic id.
     */
    @Min(0)
    private Long parentId;
    @NotBlank
    private String name;
    @NotNull
    private ApiStatus status;

    public Long getId() {
        return id;
    }

    public GroupDocumentDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getParentId() {
        return parentId;
    }

    public GroupDocumentDTO setParentId(Long parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getName() {
        return name;
    }

    public GroupDocumentDTO setName(String name) {
        this.name = name;
        return this;
    }

    public ApiStatus getStatus() {
        return status;
    }

    public GroupDocumentDTO setStatus(ApiStatus status) {
        this.status = status;
        return this;
    }
}
