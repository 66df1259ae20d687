/*
 * Exposes the directory connection settings held by ServiceParameter as strings, reducing a
 * comma-separated IP list to its first entry.
 */
package com.hikvision.artemis.config;

import com.hikvision.artemis.bic.ServiceParameter;

/**
 * sdk配置文件解析
 * <p>全部为前缀为bic的属性进行解析</p>
 */
public class BicConfigProperties {

    public String getIp() {
        return getFirstIp(ServiceParameter.getBicIp());
    }

    public String getPort() {
        return String.valueOf(ServiceParameter.getBicDirectoryPort());
    }

    public String getProtocol() {
        return ServiceParameter.getBicDirectoryProtocol();
    }

    public String getContext() {
        return ServiceParameter.getBicDirectoryContext();
    }

    //取逗号分隔的IP列表中的第一个IP
    private String getFirstIp(String ipstr) {
        // "a,b" gives "a". A single entry, including "", is returned unchanged. "," splits to zero
        // parts because trailing empty strings are dropped, so it gives null.
        String[] ips = ipstr.split(",");
        if (ips.length == 1) return ipstr;
        if (ips.length < 1) return null;
        return ips[0];
    }

}
