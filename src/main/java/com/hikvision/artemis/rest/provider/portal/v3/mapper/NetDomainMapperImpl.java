/*
 * Converts network domain entries from NetDomainList into NetDomainDTO objects, one at a time or
 * as a list. The list method returns null for null input; otherwise it builds a list of the same
 * size by calling the single mapping on each element, so null elements stay null. Only the default
 * flag, display name and domain id are copied.
 */
package com.hikvision.artemis.rest.provider.portal.v3.mapper;

import com.hikvision.artemis.bic.netdomains.NetDomainList;
import com.hikvision.artemis.service.api.v3.dto.consumer.resp.NetDomainDTO;

import java.util.ArrayList;
import java.util.List;

public class NetDomainMapperImpl implements NetDomainMapper {

    @Override
    public List<NetDomainDTO> netDomainsToNetDomainDtos(List<NetDomainList.NetDomain> netDomains) {
        if ( netDomains == null ) {
            return null;
        }

        List<NetDomainDTO> list = new ArrayList<NetDomainDTO>( netDomains.size() );
        for ( NetDomainList.NetDomain netDomain : netDomains ) {
            list.add( netDomainToNetDomainDto( netDomain ) );
        }

        return list;
    }

    @Override
    public NetDomainDTO netDomainToNetDomainDto(NetDomainList.NetDomain netDomain) {
        if ( netDomain == null ) {
            return null;
        }

        NetDomainDTO netDomainDTO = new NetDomainDTO();

        netDomainDTO.setIsDefault( netDomain.getIsDefault() );
        netDomainDTO.setDisplayName( netDomain.getDisplayName() );
        netDomainDTO.setDomainId( netDomain.getDomainId() );

        return netDomainDTO;
    }

}
