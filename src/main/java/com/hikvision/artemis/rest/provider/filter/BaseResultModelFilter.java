/*
 * Response filter that runs after a resource method returns. It replaces any BaseResult entity
 * with a HashMap holding that result's code, msg and data under those same keys, so the map is
 * what gets serialized.
 */
package com.hikvision.artemis.rest.provider.filter;

import com.hikvision.ga.common.BaseResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

/**
 * Replaces a {@link BaseResult} response entity with a plain map of code, msg and data.
 */
@Provider
@Component
public class BaseResultModelFilter implements ContainerResponseFilter {
    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        Object entity = responseContext.getEntity();
        // Only BaseResult entities are rewritten; a null entity fails the instanceof test and,
        // like every other type, is left unchanged.
        if (entity instanceof BaseResult) {
            BaseResult br = (BaseResult) entity;
            Map<String, Object> result = new HashMap<>();
            result.put("code", br.getCode());
            result.put("msg", br.getMsg());
            result.put("data", br.getData());
            responseContext.setEntity(result);
        }
    }
}
