/*
 * Stops requests to auto-addressed APIs when ServerHolder knows no instance of the provider's
 * service. Auto-addressing counts as on unless the provider sets it explicitly to false. On an
 * empty instance list, run returns an error response naming the component and service parsed from
 * the service id.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.bic.discovery.ServerHolder;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 检查自动寻址服务是否有可用实例
 *
 */
@Component
public class ServerHealthCheckFilter extends ArtemisFilter {
    
    @Autowired
    private ServerHolder serverHolder;
    
    @Override
    public boolean shouldRun() {
        Boolean autoAddress =
                getApiInfo().getApiProviderInfo().getEnableAutoAddressing();
        // A null setting is treated the same as true.
        if (autoAddress == null || autoAddress) {
            return true;
        }
        return false;
        
    }
    
    @Override
    public String filterType() {
        return "pre";
    }
    
    @Override
    public int filterOrder() {
        return FilterOrder.ServerHealthCheckFilter.order;
    }
    
    @Override
    public Object run() throws ZuulException {
        String serviceId =
                getApiInfo().getApiProviderInfo().getServiceId();
        
        // Only an empty instance list is refused; any known instance lets the request through.
        if (serverHolder.get(serviceId).isEmpty()) {
            
            Map<String, Object> data = new LinkedHashMap<>();
            // The limit 2 splits at the first underscore only: "comp_svc_v1" gives componentId
            // "comp" and serviceId "svc_v1". temp[1] is read, so the id must contain an
            // underscore.
            String[] temp = serviceId.split("_", 2);
            data.put("componentId", temp[0]);
            data.put("serviceId", temp[1]);
            buildErrorResponse(
                    ErrorCode.ARTEMIS_NETFLIX_CORE.NO_AVAILABLE_AUTO_ADDRESS_SERVER.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.NO_AVAILABLE_AUTO_ADDRESS_SERVER.getExplain(),
                    data, RequestContext.getCurrentContext());
            
        }
        return null;
    }
}
