package com.hikvision.artemis.rest.provider.portal.v3.mapper;

import com.hikvision.artemis.bic.netdomains.NetDomainList;
import com.hikvision.artemis.service.api.v3.dto.consumer.resp.NetDomainDTO;

import java.util.List;

import org.mapstruct.Mapper;

/**
 * MapStruct mapper interface. NetDomainMapperImpl supplies the mapping, and the list method
 * converts each element with netDomainToNetDomainDto, keeping input order.
 */
@Mapper
public interface NetDomainMapper {

    /**
     * 将{@link NetDomainList.NetDomain}转换为{@link NetDomainDTO}
     *
     * @param netDomains 获取到的网络域
     * @return {@link NetDomainDTO}
     */
    List<NetDomainDTO> netDomainsToNetDomainDtos(List<NetDomainList.NetDomain> netDomains);

    /**
     * 将{@link NetDomainList.NetDomain}转换为{@link NetDomainDTO}
     *
     * @param netDomain 获取到的网络域
     * @return {@link NetDomainDTO}
     */
    NetDomainDTO netDomainToNetDomainDto(NetDomainList.NetDomain netDomain);
}
