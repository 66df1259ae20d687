/*
 * Builds a new Document for saving from a DocumentDTO, copying only the parent id, tag and title;
 * a null or non-positive parent id becomes 0.
 */
package com.hikvision.artemis.portal.documentmgmt.converter;

import com.hikvision.artemis.portal.documentmgmt.dto.DocumentDTO;
import com.hikvision.artemis.portal.documentmgmt.model.Document;

public class Dto2EntityConverter {

    public static Document docDTO2EntityForSave (DocumentDTO dto) {
        Document doc  = new Document();
        doc.setParentId(dto.getParentId() == null || dto.getParentId() <=0 ? 0 : dto.getParentId());
        doc.setTag(dto.getTag());
        doc.setTitle(dto.getTitle());
        return doc;
    }

}
