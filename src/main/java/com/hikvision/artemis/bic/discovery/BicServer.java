/*
 * Adapts a discovered service instance, or a plain address string, into a Ribbon Server that a
 * load balancer can pick. The instance-based constructor takes scheme, host and port from the
 * first address entry and exposes the service type and node code through MetaInfo. The
 * string-based constructor leaves all metadata null and holds an empty instance, so callers of
 * getInstance must allow for empty fields.
 */
package com.hikvision.artemis.bic.discovery;

import com.netflix.loadbalancer.Server;

/**
 * <p> BIC发现的server实例  <p>
 */
public class BicServer extends Server {

    private final MetaInfo serviceInfo;

    private final BicServiceInstance instance;

    public BicServer(BicServiceInstance instance) {
        // Only the first address entry is read, so the instance must carry at least one, and any
        // further entries are ignored.
        super(instance.getAddress().get(0).getNetprotocol(), instance.getAddress().get(0).getIp(),
                instance.getAddress().get(0).getPort());
        this.instance = instance;
        this.serviceInfo = new MetaInfo() {
            @Override
            public String getAppName() {
                return instance.getServiceType();
            }

            @Override
            public String getServerGroup() {
                return null;
            }

            @Override
            public String getServiceIdForDiscovery() {
                return null;
            }

            @Override
            public String getInstanceId() {
                return instance.getServiceNodeCode();
            }
        };
    }

    public BicServer(String id) {
        // Ribbon's Server parses this id as host:port, which matches the entries split from the
        // provider record's address list.
        super(id);
        this.serviceInfo = new MetaInfo() {
            @Override
            public String getAppName() {
                return null;
            }

            @Override
            public String getServerGroup() {
                return null;
            }

            @Override
            public String getServiceIdForDiscovery() {
                return null;
            }

            @Override
            public String getInstanceId() {
                return null;
            }
        };
        // An empty instance instead of null, so getInstance never returns null for servers built
        // from a plain address.
        this.instance = new BicServiceInstance();
    }

    @Override
    public MetaInfo getMetaInfo() {
        return serviceInfo;
    }

    public BicServiceInstance getInstance() {
        return instance;
    }
}
