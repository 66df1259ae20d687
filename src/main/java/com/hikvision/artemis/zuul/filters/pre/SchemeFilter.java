package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.config.ProductProperties;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;
import com.netflix.zuul.util.HTTPRequestUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ssl请求过滤器
 *
 */

@Component
public class SchemeFilter extends ArtemisFilter {
    
   
    private static final String X_FORWARDED_PROTO = "X-Forwarded-Proto";
    @Autowired
    private ProductProperties properties;
    
    
    @Override public boolean shouldRun() {
        //未开启http时才执行此filter
        return !properties.isZuulHttpEnable();
    }
    
    @Override
    public String filterType() {
        return "pre";
    }
    
    @Override
    public int filterOrder() {
        return FilterOrder.SchemeFilter.order;
    }
    
    
    
    @PostConstruct
    public void init() {
    
    }
    
    @Override
    public Object run() throws ZuulException {
        HttpServletRequest request = RequestContext.getCurrentContext()
                .getRequest();
        String clientIp = HTTPRequestUtils.getInstance().getClientIP(request);
        // Local callers bypass the scheme check entirely.
        if (ServiceParameter.serverIp.equals(clientIp)||"127.0.0.1".equals(clientIp)) {
            return null;
        }
    
        // The forwarded header wins, so a proxy that ends TLS and forwards over plain HTTP is
        // judged by the client's original scheme.
        String scheme = request.getHeader(X_FORWARDED_PROTO);
        if(scheme == null){
            scheme = request.getScheme();
        }
    
        if ("http".equalsIgnoreCase(scheme) ) {
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.HTTP_NOT_SUPPORTED.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.HTTP_NOT_SUPPORTED.getExplain(), RequestContext.getCurrentContext());
            // Set together with the error response so the flag inherited from ArtemisFilter marks
            // the following filters as not to run.
            this.setIsRunFollowedFilters(false);
        }
        return null;
    }
    
    
   
}
