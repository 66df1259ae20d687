/*
 * Holds the parsed description of a discovered service: its type, its node code, a list of
 * addresses and a list of key/value settings. Nested types model each list entry and the wrapper
 * that groups instances per service. Each nested type repeats @JsonIgnoreProperties(ignoreUnknown
 * = true), because Jackson applies that annotation only to the class it sits on. As a result,
 * fields the directory adds later are skipped at every level instead of failing the parse.
 */
package com.hikvision.artemis.bic.discovery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One service instance as the BIC service directory describes it. Read by Jackson (RestTemplate)
 * and by fastjson, so it keeps a public no-argument constructor and setters. A failed directory
 * lookup yields an instance whose fields are all null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BicServiceInstance implements Serializable {

    /**
     * Fixed at 1, so Java serialization still reads instances after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 服务类型
     */
    private String serviceType;

    /**
     * 服务节点编码
     */
    private String serviceNodeCode;

    /**
     * 服务地址，例如 {"key":"webPort","ip":"10.0.0.1","port":9000,"netprotocol":"http"}
     */
    private List<Address> address;

    /**
     * 服务配置项，例如 {"key":"accessKey","value":"..."}
     */
    private List<Config> configs;

    /**
     * Jackson and fastjson both create the object empty and then call the setters, so this
     * constructor must stay public.
     */
    public BicServiceInstance() {
        super();
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceNodeCode() {
        return serviceNodeCode;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        this.serviceNodeCode = serviceNodeCode;
    }

    /**
     * Returns the held list itself, so a caller's changes show in this instance. It is null when
     * the JSON had no address field.
     */
    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }

    /**
     * Also null when the JSON had no configs field; check for it before looking up a key.
     */
    public List<Config> getConfigs() {
        return configs;
    }

    public void setConfigs(List<Config> configs) {
        this.configs = configs;
    }

    /**
     * 服务地址
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 端口名称，例如 webPort、webPorts
         */
        private String key;

        private String ip;

        /**
         * A primitive int, so an address without a port reads as 0, not null.
         */
        private int port;

        /**
         * http | https
         */
        private String netprotocol;

        /**
         * The class is static, so Jackson can build entries without an outer instance.
         */
        public Address() {
            super();
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getNetprotocol() {
            return netprotocol;
        }

        public void setNetprotocol(String netprotocol) {
            this.netprotocol = netprotocol;
        }
    }

    /**
     * 服务配置项（键值对）
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Config implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Nothing here stops two entries in one configs list from having the same key.
         */
        private String key;

        private String value;

        public Config() {
            super();
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One entry of the list answered by the service-nodes query: the instances of one service.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BicServiceNodes implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null when the answer entry has no serviceNodes field. Otherwise each element is a full
         * instance with its own addresses and configs.
         */
        private List<BicServiceInstance> serviceNodes;

        public BicServiceNodes() {
            super();
        }

        public List<BicServiceInstance> getServiceNodes() {
            return serviceNodes;
        }

        public void setServiceNodes(List<BicServiceInstance> serviceNodes) {
            this.serviceNodes = serviceNodes;
        }
    }
}
