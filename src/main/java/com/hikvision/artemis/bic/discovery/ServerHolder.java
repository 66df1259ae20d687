/*
 * Caches, per service id, the host:port strings of the servers last handed to Ribbon. Entries are
 * written by BicServerList on each refresh, or filled lazily by get through ServerUpdater for a
 * service not seen yet.
 */
package com.hikvision.artemis.bic.discovery;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Ribbon中获取的服务的多有地址。
 * <br/>
 *
 */
@Component
public class ServerHolder {

    /**
     * server集合，服务serviceId为key。
     */
    private ConcurrentHashMap<String, List<String>> servers = new ConcurrentHashMap<>();

    @Autowired
    private ServerUpdater serverUpdater;


    public List<String> get(String serviceId) {
        if (! servers.containsKey(serviceId)) {
            // A first lookup fetches and stores the list, so later calls read the cached copy
            // until the next put replaces it.
            put(serviceId, serverUpdater.getServers(serviceId));
        }
        return servers.get(serviceId);
    }

    public void put(String serviceId, List<BicServer> server) {
        if (serviceId == null || server == null) {
            return;
        }
        List<String> list = new LinkedList<>();
        for (BicServer b : server) {
            list.add(b.getHostPort());
        }
        // Each put replaces the whole list for that service.
        servers.put(serviceId, list);
    }

}
