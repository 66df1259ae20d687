package com.hikvision.artemis.bic.netdomains;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the directory's service-node net-domain query: one entry per service node. A failed
 * query yields an instance whose list is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetDomains implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ServiceNetDomain> list;

    public NetDomains() {
        super();
    }

    public List<ServiceNetDomain> getList() {
        return list;
    }

    public void setList(List<ServiceNetDomain> list) {
        this.list = list;
    }
}
