package com.hikvision.artemis.portal.common;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import io.minio.errors.InvalidEndpointException;
import io.minio.errors.InvalidPortException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MinIO settings bound from {@code minio.server.*}; with BIC these are filled at start-up and
 * refreshed by the lazy init runner. Also declares the shared {@link MinioClientFactory}.
 */
@Configuration
@ConfigurationProperties(prefix = "minio.server")
public class MinioConfiguration {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(MinioConfiguration.class);

    /**
     * MinIO address used in links handed to clients, e.g. http://10.0.0.1:9000.
     */
    private String endpoint;

    /**
     * MinIO address this service connects to; the endpoint is used when it is blank.
     */
    private String innerEndpoint;

    private String accessKey;

    private String secretKey;

    /**
     * nginx proxy prefixes such as http://10.0.0.1:80/ngx/proxy?i=; a comma-separated property
     * value gives several.
     */
    private List<String> proxyAddress = new ArrayList<>();

    /**
     * The client is built here when the settings are present; otherwise it stays unconnected
     * until {@link MinioClientFactory#connect} is called.
     */
    @Bean
    public MinioClientFactory minioClientFactory() {
        MinioClientFactory factory = new MinioClientFactory();
        String address = StringUtils.isNotBlank(innerEndpoint) ? innerEndpoint : endpoint;
        if (StringUtils.isNotBlank(address) && StringUtils.isNotBlank(accessKey)
                && StringUtils.isNotBlank(secretKey)) {
            try {
                factory.connect(address, accessKey, secretKey);
            } catch (InvalidPortException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_PORT_ERROR.getCode(),
                        ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_PORT_ERROR.getExplain() + " Address : {}",
                        address, e);
            } catch (InvalidEndpointException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_ADDRESS_ERROR.getCode(),
                        ErrorCode.ARTEMIS_ROOT.LAZY_CONNECT_MINIO_INVALID_ADDRESS_ERROR.getExplain() + " Address : {}",
                        address, e);
            }
        }
        return factory;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getInnerEndpoint() {
        return innerEndpoint;
    }

    public void setInnerEndpoint(String innerEndpoint) {
        this.innerEndpoint = innerEndpoint;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public List<String> getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(List<String> proxyAddress) {
        this.proxyAddress = proxyAddress;
    }
}
