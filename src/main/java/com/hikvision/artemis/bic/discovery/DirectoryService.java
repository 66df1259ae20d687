package com.hikvision.artemis.bic.discovery;

import com.hikvision.artemis.bic.netdomains.NetDomainList;
import com.hikvision.artemis.bic.netdomains.NetDomains;

import java.util.Collection;

/**
 * Directory lookups. BicDirectoryService returns empty objects or lists on failure rather than
 * null or exceptions, so callers check contents rather than null.
 */
public interface DirectoryService {

    /**
     * 根据service查询bic中的服务地址信息
     * @param serviceId
     * @return
     */
    BicServiceInstance queryForInstance(String serviceId);

    /**
     * 通过serviceId查询所有实例IP
     * @param serviceId
     * @return
     */
    Collection<BicServiceInstance> queryForInstances(String serviceId);

    /**
     * 查询所在服务节点的网络域信息
     * @param serviceCodes 服务节点编码
     * @return
     */
    NetDomains querySeviceNodeNetDomains(String serviceCodes);

    /**
     * 查询网络域信息列表
     * @return NetDomainList
     */
    NetDomainList queryNetDomains();

    /**
     * 查询Nginx信息
     * @return
     */
    BicServiceInstance queryNginxInstance();

}
