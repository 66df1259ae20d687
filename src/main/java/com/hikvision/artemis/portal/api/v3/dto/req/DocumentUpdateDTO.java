/*
 * Update request: every field of DocumentAddDTO plus the id of the document to change.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;

@ApiModel
public class DocumentUpdateDTO extends DocumentAddDTO {


    @ApiModelProperty(value = "文档Id",example = "0",required = true)
    @Min(0)
    private Integer id;

    public Integer getId() {
        return id;
    }

    /**
     * Returns DocumentUpdateDTO, but inherited setters return DocumentAddDTO, so call setId first
     * when chaining.
     */
    public DocumentUpdateDTO setId(Integer id) {
        this.id = id;
        return this;
    }
}
