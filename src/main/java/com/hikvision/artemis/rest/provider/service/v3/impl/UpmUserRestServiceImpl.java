/*
 * Lists and searches users through UpmService and maps each UpmUser to a UpmUserDTO. Both methods
 * follow the same pattern: take the service's list data, narrow its total to an int for the
 * response count, and map the list in one call.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.bic.upm.UpmService;
import com.hikvision.artemis.bic.upm.UpmUser;
import com.hikvision.artemis.rest.common.dto.response.ListData;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.provider.service.v3.mapper.UpmUserMapper;
import com.hikvision.artemis.service.api.v3.api.UpmUserRestService;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.FuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.bic.UpmUserDTO;

import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpmUserRestServiceImpl implements UpmUserRestService {

    @Autowired
    private UpmService upmService;

    /**
     * Built directly through MapStruct's factory rather than injected by Spring.
     */
    private UpmUserMapper mapper = Mappers.getMapper(UpmUserMapper.class);

    @Override
    public ListResponse<UpmUserDTO> fuzzySearchUpmUserByUserName(FuzzySearchDTO searchDTO) {
        // The keyword is passed through unchanged, so any matching rule is decided by the service.
        ListData<UpmUser> data = upmService.search(searchDTO.getKeyword());
        // The count comes from the service's total, not from the size of the mapped list, and
        // intValue() narrows it to an int.
        return ListResponse.success(data.getTotal().intValue(),
                mapper.toUpmUserDTOs(data.getList()));
    }

    @Override
    public ListResponse<UpmUserDTO> findAllUpmUser() {
        ListData<UpmUser> data = upmService.findAll();
        return ListResponse.success(data.getTotal().intValue(),
                mapper.toUpmUserDTOs(data.getList()));
    }
}
