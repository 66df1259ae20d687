package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.service.api.v3.dto.apimgr.GroupBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.GroupUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SortReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.GroupDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 分组转换
 */
@Mapper
public interface GroupMapper extends ApiMapper {

    /**
     * 转化为 api 的分组 info
     * @param dto       分组
     * @return          apiGroupInfo
     */
    @Mappings({@Mapping(source = "name", target = "groupName")})
    ApiGroupInfo toApiGroupInfo(GroupBaseDTO dto);

    /**
     * 转化为 api 的分组 info
     * @param dto       分组
     * @return          apiGroupInfo
     */
    @Mappings({@Mapping(source = "id", target = "groupId"),
            @Mapping(source = "name", target = "groupName")})
    ApiGroupInfo toApiGroupInfo(GroupUpdateDTO dto);

    /**
     * 转化为 api 的分组 info
     * @param dto       分组
     * @return          apiGroupInfo
     */
    @Mappings({@Mapping(source = "id", target = "groupId"),
            @Mapping(source = "order", target = "weight")})
    ApiGroupInfo toApiGroupInfo(SortReqDTO dto);

    /**
     * ApiGroupInfo 转为 dto 对象
     *
     * @param info api 的分组 info
     * @return              分组
     */
    @Mappings(
            {
                    // hasApis calls isEmpty on the API list, so getApiInfos() must be non-null.
                    // hasChildren makes a service query per group for the group id. createTime
                    // must be non-null and is rendered in the JVM's default time zone.
                    @Mapping(source = "info.groupName", target = "name"),
                    @Mapping(source = "info.groupId", target = "id"),
                    @Mapping(expression = "java(!info.getApiInfos().isEmpty())", target = "hasApis"),
                    @Mapping(target = "hasChildren", expression = "java(service.hasChildren(info.getGroupId()))"),
                    @Mapping(target = "createTime", expression = "java(com.hikvision.timeconvert.TimeConvert.UTCTimeToISOTime(info.getCreateTime().getTime(),java.util.TimeZone.getDefault().getID()))")
            }
    )
    GroupDTO toGroupDTO(ApiGroupInfo info, ApiGroupInfoService service);

    /**
     * 转化为 api 的分组 info 列表
     * @param dtos      分组排序请求
     * @return          apiGroupInfo 列表
     */
    List<ApiGroupInfo> toApiGroupInfo(List<SortReqDTO> dtos);
}
