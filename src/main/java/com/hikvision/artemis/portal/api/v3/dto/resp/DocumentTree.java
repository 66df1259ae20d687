/*
 * Recursive document tree: each node is a DocumentNode, which carries no content in JSON, plus a
 * list of child trees of the same type.
 */
package com.hikvision.artemis.portal.api.v3.dto.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel
public class DocumentTree extends DocumentNode {
    /**
     * Holds DocumentTree elements, so children nest to any depth.
     */
    @ApiModelProperty(value = "子节点", required = false)
    private List<DocumentTree> children;

    public List<DocumentTree> getChildren() {
        return children;
    }

    public DocumentTree setChildren(List<DocumentTree> children) {
        this.children = children;
        return this;
    }


}
