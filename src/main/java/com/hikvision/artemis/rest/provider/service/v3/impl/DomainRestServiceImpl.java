/*
 * Lists the network domains a client can choose from. In an independent deployment it returns an
 * empty list. Otherwise it maps the domains returned by DirectoryService to DTOs and always
 * appends a synthetic entry named "auto".
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.bic.netdomains.NetDomainList;
import com.hikvision.artemis.config.BicConfigProperties;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.provider.portal.v3.mapper.NetDomainMapper;
import com.hikvision.artemis.service.api.v3.api.DomainRestService;
import com.hikvision.artemis.service.api.v3.dto.consumer.resp.NetDomainDTO;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DomainRestServiceImpl implements DomainRestService {
	private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(ConsumerRestServiceImpl.class);
	private BicConfigProperties properties = new BicConfigProperties();
	private NetDomainMapper mapper = Mappers.getMapper(NetDomainMapper.class);
	@Autowired
	DirectoryService directoryService;

	@Override
	public DataResponse<List<NetDomainDTO>> getDomain() {
		if (ServiceParameter.isIndependentDeployment()) {
			// This early return skips the "auto" entry too, so the list is empty.
			return DataResponse.success(Collections.emptyList());
		}

		// The initial LinkedList lets the "auto" entry be added when no domains come back. When
		// domains do come back, the mapper's list replaces it and must also accept add.
		List<NetDomainDTO> netDomainDTOS = new LinkedList<>();
		NetDomainList netDomains = directoryService.queryNetDomains();
		if (null != netDomains && CollectionUtils.isNotEmpty(netDomains.getList())) {
			List<NetDomainList.NetDomain> netDomainList = netDomains.getList();
			netDomainDTOS = mapper.netDomainsToNetDomainDtos(netDomainList);
		}

		// 添加auto的域信息
		NetDomainDTO netDomainDto = new NetDomainDTO();
		netDomainDto.setDomainId("AUTO_SET_DOMAIN_ID");
		netDomainDto.setDisplayName("auto");
		// isDefault is the string "false", so the auto entry is never marked as the default
		// domain.
		netDomainDto.setIsDefault("false");
		netDomainDTOS.add(netDomainDto);

		return DataResponse.success(netDomainDTOS);
	}
}
