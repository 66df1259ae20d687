/*
 * Holds settings that Spring binds from configuration keys under document.mgr: a root value plus a
 * nested Api group with its own root and service values. Each setter returns its own object so
 * calls can be chained.
 */
package com.hikvision.artemis.portal.documentmgmt.utils;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "document.mgr")
public class DocumentProperties {
    private String root;

    /**
     * Created up front so getApi does not return null when no api keys are set, unless setApi is
     * given null.
     */
    private Api api = new Api();

    public String getRoot() {
        return root;
    }

    public DocumentProperties setRoot(String root) {
        this.root = root;
        return this;
    }

    public Api getApi() {
        return api;
    }

    public DocumentProperties setApi(Api api) {
        this.api = api;
        return this;
    }

    public static class Api {
        private String root;
        private String service;

        public String getRoot() {
            return root;
        }

        public Api setRoot(String root) {
            this.root = root;
            return this;
        }

        public String getService() {
            return service;
        }

        public Api setService(String service) {
            this.service = service;
            return this;
        }
    }

}
