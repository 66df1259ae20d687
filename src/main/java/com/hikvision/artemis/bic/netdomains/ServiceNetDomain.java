package com.hikvision.artemis.bic.netdomains;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Collection;

/**
 * Net-domain addresses of one service node. The addresses are cached in Redis (list
 * {@link NetDomainService#CACHE_KEY_NET_DOMAIN}), so they are serializable and keep a public
 * no-argument constructor and setters for fastjson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceNetDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Collection<Address> address;

    public ServiceNetDomain() {
        super();
    }

    public Collection<Address> getAddress() {
        return address;
    }

    public void setAddress(Collection<Address> address) {
        this.address = address;
    }

    /**
     * 服务节点在某个网域中的IP
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address implements Serializable {

        private static final long serialVersionUID = 1L;

        private String ip;

        /**
         * 网域ID
         */
        private String domainId;

        public Address() {
            super();
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getDomainId() {
            return domainId;
        }

        public void setDomainId(String domainId) {
            this.domainId = domainId;
        }
    }
}
