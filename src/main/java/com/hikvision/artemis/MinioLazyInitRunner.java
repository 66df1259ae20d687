/*
 * At startup, drops any existing MinIO connection, then keeps trying to fetch MinIO and proxy
 * settings from the directory service, store them in MinioConfiguration and connect
 * MinioClientFactory. run starts refresh, which calls setMinioClientFactory. A false result or any
 * exception schedules another refresh 5000 ms later on a lazily created single-thread scheduler,
 * so attempts repeat until one connects. The scheduler field is the only state shared between the
 * startup call and the retries, and it is shut down and cleared after success.
 */
package com.hikvision.artemis;

import com.hikvision.artemis.bic.discovery.BicServiceInstance;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.portal.common.MinioClientFactory;
import com.hikvision.artemis.portal.common.MinioConfiguration;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import io.minio.errors.InvalidEndpointException;
import io.minio.errors.InvalidPortException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;

/**
 * MinioLazyInitRunner
 */
@Order(-10)
public class MinioLazyInitRunner implements ApplicationRunner {

    private final HikGaLogger log = HikGaLoggerFactory.getLogger(MinioLazyInitRunner.class);

    @Autowired
    private DirectoryService directoryService;

    @Autowired
    private MinioClientFactory minioClientFactory;

    @Autowired
    private MinioConfiguration minioConfiguration;

    /**
     * Created on demand by scheduledExecutorService() and non-null only while retries may still be
     * scheduled.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
        // Disconnect runs once, before the first attempt; scheduled retries call refresh directly
        // and do not disconnect again.
        minioClientFactory.disconnect();
        refresh();
    }

    private void refresh() {
        boolean result = false;
        // Exceptions from the lookup, such as NoSuchElementException when accessKey or secretKey
        // is absent, are logged here and treated like a false result, so they also lead to a
        // retry.
        try {
            result = setMinioClientFactory();
        } catch (Exception e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_ERROR.getCode(),
                    ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_ERROR.getExplain(), e);
        }
        if (!result) {
            log.info("Getting minio or nginx configuration fail.Restarting subscription task after 5000 ms.");
            scheduledExecutorService().schedule(()->{refresh();}, 5000, TimeUnit.MILLISECONDS);
        } else {
            // Reached only after connect succeeds. When this runs inside a scheduled retry,
            // shutdown lets that running task finish.
            scheduledExecutorService().shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * get the minio endpoint、accessKey、secretKey in BIC
     * @return true:ok
     */
    private boolean setMinioClientFactory() {
        // 根据key获取minio
        BicServiceInstance minio_instance = directoryService.queryForInstance("minio_minio");
        // A missing instance or an empty address list counts as not ready yet: it returns false
        // and leads to a retry rather than an exception.
        if (minio_instance == null || minio_instance.getAddress() == null || minio_instance.getAddress().isEmpty()) {
            return false;
        }

        // Only the first listed MinIO address is used.
        BicServiceInstance.Address address = minio_instance.getAddress().get(0);
        String key = minio_instance.getConfigs().stream().filter(config -> config.getKey().equals("accessKey"))
                .findFirst().get().getValue();
        String secret = minio_instance.getConfigs().stream().filter(config -> config.getKey().equals("secretKey"))
                .findFirst().get().getValue();

        String endpoint = address.getNetprotocol() + "://" + address.getIp() + ":" + address.getPort();

        //根据key获取nginx代理地址
        BicServiceInstance nginx_instance = directoryService.queryForInstance("cluster_proxy");
        if (nginx_instance == null || nginx_instance.getAddress() == null || nginx_instance.getAddress().isEmpty()) {
            return false;
        }

        //收集nginx代理地址
        List<String> proxies = new ArrayList<>();
        for (BicServiceInstance.Address nginx : nginx_instance.getAddress()) {
            if (nginx.getKey().equalsIgnoreCase("webPorts") || nginx.getKey().equalsIgnoreCase("webPort")) {
                String addr = nginx.getNetprotocol() + "://"
                        +nginx.getIp() + ":"
                        +nginx.getPort()
                        +"/ngx/proxy?i=";
                proxies.add(addr);
                log.info("Add Nginx proxy address from BIC.address:{}", addr);
            }
        }
        minioConfiguration.setProxyAddress(proxies);


        // The configuration is updated before connecting, so it holds these values even when
        // connect fails; the next attempt overwrites them.
        minioConfiguration.setAccessKey(key);
        minioConfiguration.setEndpoint(endpoint);
        minioConfiguration.setInnerEndpoint(endpoint);
        minioConfiguration.setSecretKey(secret);
        try {
            minioClientFactory.connect(endpoint, key, secret);
            return true;
        } catch (InvalidPortException e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_PORT_ERROR.getCode(),
                    ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_PORT_ERROR.getExplain() + " Port : " + address.getPort(), e);
        } catch (InvalidEndpointException e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_ADDRESS_ERROR.getCode(),
                    ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_ADDRESS_ERROR.getExplain() + " Address : " + endpoint,e);
        }
        return false;
    }

    private ScheduledExecutorService scheduledExecutorService() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduledExecutorService;
    }
}
