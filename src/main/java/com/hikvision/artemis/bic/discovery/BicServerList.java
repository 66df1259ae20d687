/*
 * Supplies Ribbon with the server list for one service, named by the client name passed to
 * initWithNiwsConfig. The first fetch and every periodic refresh both go through getServers, which
 * asks ServerUpdater for the list and then records its host:port values in ServerHolder so other
 * code can read the latest addresses. When the provider record is gone and the service id no
 * longer verifies, the load balancer's refreshing is stopped so the removed service is not polled
 * again.
 */
package com.hikvision.artemis.bic.discovery;

import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.client.config.IClientConfig;
import com.netflix.loadbalancer.AbstractServerList;
import com.netflix.loadbalancer.ILoadBalancer;
import com.netflix.loadbalancer.ZoneAwareLoadBalancer;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;
import org.springframework.stereotype.Component;

@Component
public class BicServerList extends AbstractServerList<BicServer> {

    private static final HikGaLogger log = HikGaLoggerFactory.getLogger(BicServerList.class);

    /**
     * Set from the Ribbon client name, and it must be set before any fetch, because every provider
     * lookup and the ServerHolder key use it.
     */
    private String serviceId;

    @Autowired
    private BicDirectoryService bicDirectoryService;
    @Autowired
    private ApiProviderInfoService apiProviderInfoService;
    @Autowired
    private SpringClientFactory clientFactory;

    @Autowired
    private ServerHolder serverHolder;
    @Autowired
    private ServerUpdater serverUpdater;

    public BicServerList() {
    }

    public BicServerList(String serviceId, BicDirectoryService bicDirectoryService) {
        this.serviceId = serviceId;
        this.bicDirectoryService = bicDirectoryService;
    }

    @Override
    public List<BicServer> getInitialListOfServers() {
        List<BicServer> servers = getServers();
        // Keeps ServerHolder in step with what Ribbon holds; ServerHolder ignores the call when
        // serviceId is null.
        serverHolder.put(serviceId, servers);
        return servers;
    }

    @Override
    public List<BicServer> getUpdatedListOfServers() {
        List<BicServer> servers = getServers();
        serverHolder.put(serviceId, servers);
        return servers;
    }

    @Override
    public void initWithNiwsConfig(IClientConfig clientConfig) {
        serviceId = clientConfig.getClientName();
    }

    private List<BicServer> getServers() {
        ApiProviderInfo provider = apiProviderInfoService.findApiProvideInfoByServiceId(serviceId);
        // A missing provider always yields an empty list, but refreshing stops only when
        // verifyServiceId also reports the service as unknown.
        if (provider == null) {
            //如果数据库中不存在这个服务 停止这个服务的refresh
            if (! containsService()) {
                stopReresh();
            }
            return Collections.EMPTY_LIST;
        } else {
            return serverUpdater.getServers(serviceId);
        }
    }

    private boolean containsService() {
        return apiProviderInfoService.verifyServiceId(serviceId);
    }

    private void stopReresh() {
        ILoadBalancer lb = clientFactory.getLoadBalancer(serviceId);
        // Only a ZoneAwareLoadBalancer can stop its refresh here; any other balancer keeps polling
        // and simply receives empty lists.
        if (lb != null && lb instanceof ZoneAwareLoadBalancer) {
            ((ZoneAwareLoadBalancer) lb).stopServerListRefreshing();
            ((ZoneAwareLoadBalancer) lb).stopServerListRefreshing();
            log.info("the service[{}] was removed.stop refresh server address list.", serviceId);
        }
    }
}
