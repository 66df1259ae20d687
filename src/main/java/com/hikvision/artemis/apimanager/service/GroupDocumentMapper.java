package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.portal.backend.GroupDocumentDTO;
import com.hikvision.artemis.portal.backend.GroupOrderDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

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
@Mapper
public interface GroupDocumentMapper {

    /**
     * To group document DTO.
     *
     * @param groupInfo {@link ApiGroupInfo}
     * @return {@link GroupDocumentDTO}
     */
    @Mappings({
        // The DTO names differ from the entity's (groupId, groupName), so these two need explicit
        // mappings. parentId and status share names and are mapped implicitly, with status
        // converted between the two ApiStatus enums.
        @Mapping(target = "id", source = "groupId"),
        @Mapping(target = "name", source = "groupName")
    })
    GroupDocumentDTO toGroupDocumentDTO(ApiGroupInfo groupInfo);

    /**
     * To group order DTO.
     *
     * @param groupInfo {@link ApiGroupInfo}
     * @return {@link GroupOrderDTO}
     */
    @Mappings({
        // The group's weight becomes the DTO's order, which is what saveGroupOrders sorting relies
        // on to reach the portal side.
        @Mapping(target = "id", source = "groupId"),
        @Mapping(target = "order", source = "weight")
    })
    GroupOrderDTO toGroupOrderDTO(ApiGroupInfo groupInfo);

    /**
     * To group order DTO list.
     *
     * @param groupInfos {@link ApiGroupInfo} list
     * @return {@link GroupOrderDTO} list
     */
    List<GroupOrderDTO> toGroupOrderDTOs(List<ApiGroupInfo> groupInfos);
}
