/*
 * Reads the zuul.http.enable flag from two optional classpath property files, once at startup and
 * again whenever a ConfigResourcesPackEvent is published. Both files load into one Properties
 * object, product-heritable.properties first and product.properties second, so a key in the second
 * file overrides the same key in the first. Only the flag is kept; the other keys are logged and
 * then dropped.
 */
package com.hikvision.artemis.config;

import com.hikvision.artemis.bic.notify.event.ConfigResourcesPackEvent;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.event.EventListener;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

@Component
public class ProductProperties {

    private final String HERITABLE = "product-heritable.properties";
    private final String PRODUCT = "product.properties";

    private HikGaLogger logger = HikGaLoggerFactory.getLogger(ProductProperties.class);

    /**
     * 是否使用 openapi http
     * 默认true
     */
    private boolean zuulHttpEnable = true;

    /**
     * Synchronized so that a startup load and an event-driven reload cannot run at the same time
     * on this bean.
     */
    private synchronized void load() {
        Properties properties = new Properties();
        ClassPathResource resource = new ClassPathResource(HERITABLE);
        InputStream input = null;
        try {
            if (resource.exists()) {
                input = resource.getInputStream();
                properties.load(input);
                logger.info("Loaded {} : {}", HERITABLE, properties.toString());
            }
        } catch (IOException e) {
            // A read error in the first file is logged, and loading still goes on to the second
            // file.
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.PRODUCT_PROPERTIES_IO_ERROR.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.PRODUCT_PROPERTIES_IO_ERROR.getExplain() + "File name : " + HERITABLE, e);
        } finally {
            IOUtils.closeQuietly(input);
        }
        try {
            resource = new ClassPathResource(PRODUCT);
            if (resource.exists()) {

                input = resource.getInputStream();
                properties.load(input);
                logger.info("Loaded {} : {}", PRODUCT, properties.toString());
            }
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.PRODUCT_PROPERTIES_IO_ERROR.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.PRODUCT_PROPERTIES_IO_ERROR.getExplain() + "File name : " + PRODUCT, e);
        } finally {
            IOUtils.closeQuietly(input);
        }

        // A missing or blank key keeps the previous value, which starts as true. Boolean.valueOf
        // gives true only for "true" in any letter case, so "yes" or "1" turn the flag off.
        String value = properties.getProperty("zuul.http.enable");
        if (StringUtils.isNotBlank(value)) {
            zuulHttpEnable = Boolean.valueOf(value);
        }
    }

    @PostConstruct
    public void refresh() {
        load();
    }

    @EventListener
    public void onEvent(ConfigResourcesPackEvent event) {
        load();
    }

    public boolean isZuulHttpEnable() {
        return zuulHttpEnable;
    }
}
