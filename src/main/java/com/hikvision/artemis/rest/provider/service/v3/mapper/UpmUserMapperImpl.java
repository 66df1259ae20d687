/*
 * Copies UpmUser objects field by field into new UpmUserDTO objects, singly or as a list, with the
 * list form passing each element to the single-object mapping.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.bic.upm.UpmUser;
import com.hikvision.artemis.service.api.v3.dto.bic.UpmUserDTO;

import java.util.ArrayList;
import java.util.List;

public class UpmUserMapperImpl implements UpmUserMapper {

    @Override
    public UpmUserDTO toUpmUserDTO(UpmUser upmUser) {
        // A null source gives a null DTO rather than an empty one.
        if (upmUser == null) {
            return null;
        }

        UpmUserDTO upmUserDTO = new UpmUserDTO();

        upmUserDTO.setUserId(upmUser.getUserId());
        upmUserDTO.setUserName(upmUser.getUserName());
        upmUserDTO.setPersionId(upmUser.getPersionId());
        upmUserDTO.setGroupId(upmUser.getGroupId());
        upmUserDTO.setGroupName(upmUser.getGroupName());

        return upmUserDTO;
    }

    @Override
    public List<UpmUserDTO> toUpmUserDTOs(List<UpmUser> upmUsers) {
        if (upmUsers == null) {
            return null;
        }

        // Sized to the input; order is kept, and each null element becomes a null entry through
        // toUpmUserDTO.
        List<UpmUserDTO> list = new ArrayList<UpmUserDTO>(upmUsers.size());
        for (UpmUser upmUser : upmUsers) {
            list.add(toUpmUserDTO(upmUser));
        }
        return  list;
    }
}
