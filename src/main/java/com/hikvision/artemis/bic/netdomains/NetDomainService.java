/*
 * Declares how to fetch the network-domain addresses of the artemis_artemis and cluster_proxy
 * service types, and names the Redis list key under which implementations may cache them.
 */
package com.hikvision.artemis.bic.netdomains;

import com.hikvision.artemis.exception.BicInvokeException;

import java.util.List;

public interface NetDomainService  {
	public static final String CACHE_KEY_NET_DOMAIN = "artemis:cache:netdomains";
	public  final String ARTEMIS_SERVICE_TYPE = "artemis_artemis";
	public static final String CLUSTER_PROXY = "cluster_proxy";

	/**
	 * 取出服务发现中artemis_artemis和cluster_proxy的网域地址。
	 *
	 * @return net domain address list
	 * @throws BicInvokeException
	 */
	List<ServiceNetDomain.Address> getArtemisAndNginxNetAddress() throws BicInvokeException;

}
