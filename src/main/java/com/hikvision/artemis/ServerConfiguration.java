/*
 * Supplies default Undertow and Ribbon settings as a property source. Each key is added only when
 * the environment does not already define it, so explicitly configured values are never replaced.
 */
package com.hikvision.artemis;

import java.util.Properties;

import org.springframework.cloud.bootstrap.config.PropertySourceLocator;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;

@Order(1)
public class ServerConfiguration implements PropertySourceLocator {

    @Override
    public PropertySource<?> locate(Environment environment) {
        Properties properties = new Properties();

        //最大工作线程数默认 max(CPU核数,2)*16
        int worker;
        if (!environment.containsProperty("server.undertow.worker-threads")) {
            // For example, 8 processors give max(8,2)*16 = 128 worker threads, and 1 processor is
            // raised to 2, giving 32.
            worker = Math.max(Runtime.getRuntime().availableProcessors(), 2) * 16;
            properties.put("server.undertow.worker-threads", worker);
        } else {
            // A configured value must be a plain integer, otherwise Integer.valueOf throws
            // NumberFormatException.
            worker = Integer.valueOf(environment.getProperty("server.undertow.worker-threads"));
        }

        //设置到每个服务器（基于主机+端口）的最大连接数
        if (!environment.containsProperty("ribbon.MaxConnectionsPerHost")) {
            // The per-host connection default follows the worker count, whether it was computed
            // above or configured.
            properties.put("ribbon.MaxConnectionsPerHost", worker);
        }

        //设置集群中任何服务的最大连接数
        if (!environment.containsProperty("ribbon.MaxTotalConnections")) {
            properties.put("ribbon.MaxTotalConnections", 500);
        }

        //支持KeepAlive默认 300 s
        if (!environment.containsProperty("ribbon.PoolKeepAliveTime")) {
            properties.put("ribbon.PoolKeepAliveTime", 5 * 60);
        }

        return new PropertiesPropertySource("ServerConfiguration", properties);
    }
}
