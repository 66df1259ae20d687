/*
 * Stand-in for the gateway's HTTP client SDK (com.hikvision.artemis.sdk), which no registry
 * serves. Where and as whom ArtemisHttpUtil calls the gateway.
 */
package com.hikvision.artemis.sdk.config;

public class ArtemisConfig {

    private static volatile ArtemisConfig defaultConfig;

    /** Gateway address, "ip" or "ip:port". */
    private String host;

    private String appKey;

    private String appSecret;

    public ArtemisConfig() {
    }

    /** The config of the ArtemisHttpUtil calls that take none; set it once before them. */
    public static void setDefault(ArtemisConfig config) {
        defaultConfig = config;
    }

    public static ArtemisConfig getDefault() {
        return defaultConfig;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /** Leaves the secret out, since callers log it. */
    @Override
    public String toString() {
        return "ArtemisConfig{host='" + host + "', appKey='" + appKey + "'}";
    }
}
