package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.bic.upm.UpmUser;
import com.hikvision.artemis.service.api.v3.dto.bic.UpmUserDTO;

import java.util.List;

import org.mapstruct.Mapper;

/**
 * upm用户转换服务
 */
@Mapper
public interface UpmUserMapper {

    /**
     * upm 用户转 DTO 用户
     * @param user  upm 用户
     * @return DTO 用户
     */
    UpmUserDTO toUpmUserDTO(UpmUser user);

    /**
     * upm 用户转 DTO 用户
     * @param users  upm 用户组
     * @return DTO 用户组
     */
    List<UpmUserDTO> toUpmUserDTOs(List<UpmUser> users);

}
