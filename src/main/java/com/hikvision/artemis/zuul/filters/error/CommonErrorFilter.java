/*
 * Turns a failure raised by a plugin into a JSON error reply during Zuul's error phase. It acts
 * only when the context's throwable has a PluginException as its cause. It builds a map with a
 * code, a message and the plugin details, and stores that map as a request attribute. It then
 * forwards the request to ZuulErrorHandler, which returns the map with status 500. Any other error
 * is left untouched.
 */
package com.hikvision.artemis.zuul.filters.error;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.exception.PluginException;
import com.netflix.zuul.context.RequestContext;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class CommonErrorFilter extends ArtemisFilter {
    @Override
    public boolean shouldRun() {
        // Zuul sets a throwable on the context when an earlier filter failed, so without one there
        // is nothing to report.
        return RequestContext.getCurrentContext().getThrowable() != null;
    }

    @Override
    public String filterType() {
        return "error";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.CommonErrorFilter.order;
    }
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // 清理错误信息
        IOUtils.closeQuietly(ctx.getResponseDataStream());
        Throwable e = ctx.getThrowable();
        Map<String, Object> data = null ;
        // Only the direct cause is checked, so a PluginException nested deeper is not matched and
        // the method returns without writing anything.
        if(e.getCause() != null && e.getCause() instanceof PluginException){
            PluginException pe = (PluginException)e.getCause();
            data = new LinkedHashMap<>() ;
            data.put("code" ,ErrorCode.ARTEMIS_NETFLIX_CORE.ZUUL_PLUGIN_ERROR.getCode());
            data.put("msg" , ErrorCode.ARTEMIS_NETFLIX_CORE.ZUUL_PLUGIN_ERROR.getExplain());
            Map<String , Object> pluginInfo = new LinkedHashMap<>() ;
            pluginInfo.put("plugin name" , pe.getPluginName());
            pluginInfo.put("plugin id" , pe.getPluginId());
            pluginInfo.put("detail" , pe.getMessage());
            data.put("data" , pluginInfo);
        }
        if(data== null ){
            return null ;
        }
        HttpServletRequest request = ctx.getRequest();
        RequestDispatcher dispatcher = request.getRequestDispatcher(ZuulErrorHandler.PATH);
        // The attribute must be set before forwarding, because the handler reads it under the same
        // key.
        request.setAttribute(ZuulErrorHandler.ATTR_KEY , data );
        try {
            // A committed response can no longer be forwarded, so in that case nothing is sent.
            if (dispatcher != null && !ctx.getResponse().isCommitted()) {
                dispatcher.forward(request, ctx.getResponse());
                ctx.setResponseBody(this.mapper.writeValueAsString(data));
            }
        } catch (Exception ex) {
            // Checked exceptions from forwarding or from JSON writing are rethrown unchecked.
            ReflectionUtils.rethrowRuntimeException(ex);
        }
        return null;
    }

}
