/*
 * Converts group entities into portal group document and group order objects by copying fields one
 * at a time, and a null input gives a null result at every level. The list conversion calls the
 * single-item order conversion for each element. The document conversion passes the status to a
 * helper that translates the model status enum into the portal status enum by constant.
 */
package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.portal.backend.ApiStatus;
import com.hikvision.artemis.portal.backend.GroupDocumentDTO;
import com.hikvision.artemis.portal.backend.GroupOrderDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b style="font-size:14px;">文档内容映射器</b>
 * </p>
 * <p>
 * <b style="font-size:14px;">说明</b>
 * 用于分组与内容{@link ContentDocumentDTO#setGroupDocuments(List)}属性映射
 * </p>
 *
 */
public class GroupDocumentMapperImpl implements GroupDocumentMapper {

    @Override
    public GroupDocumentDTO toGroupDocumentDTO(ApiGroupInfo groupInfo) {
        // A null group yields null rather than an empty DTO, so callers must check the result.
        if ( groupInfo == null ) {
            return null;
        }

        GroupDocumentDTO groupDocumentDTO = new GroupDocumentDTO();

        groupDocumentDTO.setName( groupInfo.getGroupName() );
        groupDocumentDTO.setId( groupInfo.getGroupId() );
        groupDocumentDTO.setParentId( groupInfo.getParentId() );
        // The two ApiStatus types are distinct enums, so status is the one field that needs
        // translating rather than copying.
        groupDocumentDTO.setStatus( apiStatusToApiStatus( groupInfo.getStatus() ) );

        return groupDocumentDTO;
    }

    @Override
    public GroupOrderDTO toGroupOrderDTO(ApiGroupInfo groupInfo) {
        if ( groupInfo == null ) {
            return null;
        }

        GroupOrderDTO groupOrderDTO = new GroupOrderDTO();

        groupOrderDTO.setId( groupInfo.getGroupId() );
        // The group's weight becomes the order value, so a weight of 3 becomes order 3.
        groupOrderDTO.setOrder( groupInfo.getWeight() );

        return groupOrderDTO;
    }

    @Override
    public List<GroupOrderDTO> toGroupOrderDTOs(List<ApiGroupInfo> infos) {
        if ( infos == null ) {
            return null;
        }

        // Sized to the input, the result keeps the input's order and length, and a null element
        // becomes a null entry because toGroupOrderDTO returns null for it.
        List<GroupOrderDTO> list = new ArrayList<GroupOrderDTO>( infos.size() );
        for ( ApiGroupInfo apiGroupInfo : infos ) {
            list.add( toGroupOrderDTO( apiGroupInfo ) );
        }

        return list;
    }

    protected ApiStatus apiStatusToApiStatus(com.hikvision.artemis.apimanager.bo.ApiStatus apiStatus) {
        if ( apiStatus == null ) {
            return null;
        }

        ApiStatus apiStatus1;

        // ONLINE, OFFLINE and HIDDEN each map to the portal constant of the same name, and any
        // other model constant throws IllegalArgumentException instead of yielding null.
        switch ( apiStatus ) {
            case ONLINE: apiStatus1 = ApiStatus.ONLINE;
            break;
            case OFFLINE: apiStatus1 = ApiStatus.OFFLINE;
            break;
            case HIDDEN: apiStatus1 = ApiStatus.HIDDEN;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + apiStatus );
        }

        return apiStatus1;
    }
}
