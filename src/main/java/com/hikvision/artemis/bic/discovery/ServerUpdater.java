/*
 * Resolves the servers for a service id, choosing between the discovery directory and the address
 * list stored on the provider record. No provider record gives an empty list, and independent
 * deployment always uses the stored list. Otherwise the provider's auto-addressing flag decides,
 * with null meaning try the directory first and fall back to the stored list when it returns
 * nothing. Directory failures and empty answers are logged and turned into empty lists, so callers
 * get a list in every case.
 */
package com.hikvision.artemis.bic.discovery;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServerUpdater {

    private static final HikGaLogger log = HikGaLoggerFactory.getLogger(ServerUpdater.class);

    @Autowired
    private BicDirectoryService bicDirectoryService;
    @Autowired
    private ApiProviderInfoService apiProviderInfoService;

    public List<BicServer> getServers(String serviceId) {
        ApiProviderInfo provider = apiProviderInfoService.findApiProvideInfoByServiceId(serviceId);
        if (provider == null) {
            return Collections.EMPTY_LIST;
        }
        if (ServiceParameter.isIndependentDeployment()) {
            return getServersFromDB(provider);
        }
        // Example: with the flag null and no directory instances, the stored addresses are used;
        // with it true the directory result is returned even when empty; with it false the
        // directory is skipped.
        if (provider.getEnableAutoAddressing() == null) {
            List<BicServer> data = getServersFromBic(serviceId);
            return data.isEmpty() ? getServersFromDB(provider) : data;
        } else if (provider.getEnableAutoAddressing()) {
            return getServersFromBic(serviceId);
        } else {
            return getServersFromDB(provider);
        }
    }

    private List<BicServer> getServersFromBic(String serviceId) {
        //如果BicDirectoryService未启动，则返回空
        if (bicDirectoryService == null) {
            log.info("BicDirectoryService has not been initialized yet, returning an empty list");
            return Collections.EMPTY_LIST;
        }

        Collection<BicServiceInstance> instances = null;
        try {
            instances = bicDirectoryService.queryForInstances(serviceId);
        } catch (Exception e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.UPDATE_SERVICE_ADDRESS_FROM_BIC_ERROR.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.UPDATE_SERVICE_ADDRESS_FROM_BIC_ERROR.getExplain(), e);
            return Collections.EMPTY_LIST;
        }

        if (instances == null || instances.isEmpty()) {
            log.warnWithErrorCode(ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getCode(), "Get no servers from bicDirectoryservice, serviceId is {} !", serviceId);
            return Collections.EMPTY_LIST;
        }

        List<BicServer> servers = new ArrayList<>();
        for (BicServiceInstance instance : instances) {
            BicServer bicServer = new BicServer(instance);
            servers.add(bicServer);
        }
        return servers;
    }

    private List<BicServer> getServersFromDB(ApiProviderInfo provider) {
        if (provider == null) {
            return Collections.EMPTY_LIST;
        }
        String listOfServers = provider.getAddress();
        List<BicServer> list = Lists.newArrayList();
        if (! Strings.isNullOrEmpty(listOfServers)) {
            // Example: an address of "a:80, b:81" splits on commas and trims to two servers with
            // ids "a:80" and "b:81"; a null or empty address gives an empty list.
            for (String s : listOfServers.split(",")) {
                list.add(new BicServer(s.trim()));
            }
        }
        return list;
    }

    private boolean containsService(String serviceId) {
        return apiProviderInfoService.verifyServiceId(serviceId);
    }
}
