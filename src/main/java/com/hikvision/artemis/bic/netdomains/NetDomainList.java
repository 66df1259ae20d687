/*
 * Carries the directory's list of network domains. Each domain has an id, a display name and a
 * default flag kept as text. Unknown JSON fields are skipped both on the wrapper and on each
 * entry.
 */
package com.hikvision.artemis.bic.netdomains;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the directory's net-domain list query. A failed query yields an instance whose list
 * is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetDomainList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer had no list field, so check for null before iterating.
     */
    private List<NetDomain> list;

    public NetDomainList() {
        super();
    }

    public List<NetDomain> getList() {
        return list;
    }

    public void setList(List<NetDomain> list) {
        this.list = list;
    }

    /**
     * 网域信息
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NetDomain implements Serializable {

        /**
         * Needed because the nested class is Serializable in its own right.
         */
        private static final long serialVersionUID = 1L;

        private String domainId;

        private String displayName;

        /**
         * "true" | "false"
         */
        private String isDefault;

        public NetDomain() {
            super();
        }

        public String getDomainId() {
            return domainId;
        }

        public void setDomainId(String domainId) {
            this.domainId = domainId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Kept as text. Boolean.parseBoolean on it is true only for "true" in any letter case, and
         * false for null or any other value.
         */
        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
