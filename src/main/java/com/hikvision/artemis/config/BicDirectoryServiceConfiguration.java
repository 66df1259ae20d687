/*
 * Registers the token service and the directory service as Spring beans, each only when no other
 * bean of that type exists. A static block initializes the Cloader crypto loader once, when the
 * class loads, before either bean is built.
 */
package com.hikvision.artemis.config;

import com.hikvision.artemis.bic.discovery.BicDirectoryService;
import com.hikvision.artemis.bic.token.BicTokenServiceImpl;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.hik.crypt.Cloader;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * 位置中心 目录服务 configuration
 */
@Configuration
public class BicDirectoryServiceConfiguration {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(BicDirectoryServiceConfiguration.class);

    /**
     * token过期时间
     */
    @Value("${bic.token.expiration:1200}")
    private Long expireTime;


    static {
        // Uses a PBKDF2WithHmacSHA256 key derivation. A failure here is only logged, so the
        // application context still starts.
        try {
            Cloader.loaderInitlize("CHANGE_ME_PASSWORD", "CHANGE_ME_SALT", 50000, 16, "PBKDF2WithHmacSHA256");
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.INIT_BIC_ENCRYPT_PARAM_ERROR.getCode()
                    , ErrorCode.BIC_SERVER.INIT_BIC_ENCRYPT_PARAM_ERROR.getExplain(), e);
        }
    }

    /**
     * token实现
     *
     * @return token服务
     */
    @Bean
    @ConditionalOnMissingBean
    BicTokenServiceImpl bicTokenService() {
        // expireTime comes from bic.token.expiration and defaults to 1200 when the property is
        // absent.
        return new BicTokenServiceImpl(expireTime);
    }


    /**
     * 获取目录服务
     *
     * @return 目录服务
     */
    @Bean
    @ConditionalOnMissingBean
    public BicDirectoryService bicDirectoryService() {
        // The directory service gets its own token service with a fixed 1000 instead of the
        // configured expiration, plus a new RestTemplate instead of any RestTemplate bean.
        return new BicDirectoryService(new RestTemplate(), new BicTokenServiceImpl(1000L));

    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }
}
