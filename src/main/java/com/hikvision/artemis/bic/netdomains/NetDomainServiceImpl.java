/*
 * Returns the network-domain addresses of the two service types named in the interface. It reads
 * them from a Redis list first, and rebuilds that list from the directory service when it is empty
 * or absent. A rebuild looks up one instance per type, joins their node codes, and fetches the
 * domains of those nodes. It then flattens the addresses of every domain and caches them again for
 * five minutes.
 */
package com.hikvision.artemis.bic.netdomains;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.bic.discovery.BicServiceInstance;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NetDomainServiceImpl implements NetDomainService {

	private static final HikGaLogger LOGGER = HikGaLoggerFactory
			.getLogger(NetDomainServiceImpl.class);

	@Autowired
	private DirectoryService directoryService;
	@Autowired
	private RedisTemplate redisTemplate;

	@Override
	public synchronized List<ServiceNetDomain.Address> getArtemisAndNginxNetAddress() throws BicInvokeException {
		List<String> serviceTypes = Arrays.asList(new String[]{ARTEMIS_SERVICE_TYPE, CLUSTER_PROXY});
		// The range 0 to -1 reads the whole cached list. An empty result starts a rebuild, and
		// because empty rebuilds are never cached, an empty lookup is retried on each call.
		List<ServiceNetDomain.Address> addressList = redisTemplate.opsForList().range(CACHE_KEY_NET_DOMAIN, 0, -1);
		if (CollectionUtils.isEmpty(addressList)) {
			addressList = queryNetDomainByServiceTypes(serviceTypes);
		}
		return addressList;
	}
	
	private List<ServiceNetDomain.Address> queryNetDomainByServiceTypes(List<String> serviceTypes) throws BicInvokeException{
		// Clears the key first so the push below does not add onto stale entries.
		redisTemplate.delete(CACHE_KEY_NET_DOMAIN);
		List<ServiceNetDomain.Address> addressList = new LinkedList<>();
		List<String> serviceNodeCodes = new LinkedList<>();
		NetDomains netDomains;
		try {
			for (String serviceType : serviceTypes) {
				BicServiceInstance bicServiceInstance = directoryService.queryForInstance(serviceType);
				if (null != bicServiceInstance
						&& !StringUtils.isBlank(bicServiceInstance.getServiceNodeCode())) {
					serviceNodeCodes.add(bicServiceInstance.getServiceNodeCode());
				}
			}
			// If neither service type yields a non-blank node code, an empty list is returned and
			// nothing is cached.
			if (CollectionUtils.isEmpty(serviceNodeCodes)) {
				return Collections.EMPTY_LIST;
			}
			// For example, node codes A and B become the single argument "A,B".
			String seviceNodeCodeStr = StringUtils.join(serviceNodeCodes.toArray(),",");
			netDomains = directoryService.querySeviceNodeNetDomains(seviceNodeCodeStr);
			if (null == netDomains || CollectionUtils.isEmpty(netDomains.getList())) {
				return Collections.EMPTY_LIST;
			}
			List<ServiceNetDomain> list = netDomains.getList();
			list.forEach(e -> {
					addressList.addAll(e.getAddress());
			});
		} catch (Exception e) {
			// Any exception from the lookups, including a null from a domain's address list, is
			// reported as a BicInvokeException.
			throw new BicInvokeException("query net domain from bic failed");
		}
		LOGGER.info("query all netdomains info:{}", JSONObject.toJSON(addressList));
		if (!CollectionUtils.isEmpty(addressList)) {
			// A Redis left push puts each element at the head in turn, so later cached reads
			// return the addresses in reverse order.
			redisTemplate.opsForList().leftPushAll(CACHE_KEY_NET_DOMAIN,
					addressList);
			// Once five minutes pass, the key expires and the next call rebuilds from the
			// directory service.
			redisTemplate.expire(CACHE_KEY_NET_DOMAIN, 5, TimeUnit.MINUTES);
		}
		return addressList;
	}
}
