/*
 * Request filter that records three things in RequestHostInfo for each request: whether it came
 * through a proxy, its scheme, and its target host. Forwarding headers are read first, with the
 * request URI as the fallback. RequestHostInfo is cleared first so no value from an earlier
 * request remains. apiCallHostInfo in DocumentRestServiceImpl later builds its URL from these
 * values.
 */
package com.hikvision.artemis.rest.provider.filter;

import com.hikvision.artemis.rest.common.common.RequestHostInfo;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.core.interception.jaxrs.PostMatchContainerRequestContext;
import org.springframework.stereotype.Component;

@Provider
@Component
public class RequestHostInfoFilter implements ContainerRequestFilter {
    private static final String X_FORWARDED_PROTO = "X-Forwarded-Proto";
    private static final String X_FORWARDED_FOR = "X-Forwarded-For";
    private static final String HOST = "Host";
    private static final String ORIGIN = "Origin";

    public void filter(ContainerRequestContext requestContext) throws IOException {
        MultivaluedMap<String, String> headers = requestContext.getHeaders();
        RequestHostInfo.clear();
        // Only the presence of X-Forwarded-For is tested; its value is never read.
        if (headers.containsKey(X_FORWARDED_FOR)) {
            RequestHostInfo.setAccessByProxy(true);
        } else {
            RequestHostInfo.setAccessByProxy(false);
        }
        if (headers.containsKey(X_FORWARDED_PROTO)) {
            // The forwarded scheme is lower-cased, so HTTPS is stored as https.
            RequestHostInfo.setScheme(headers.getFirst(X_FORWARDED_PROTO).toLowerCase());
        } else {
            // Without the header, the scheme comes from the full request URI, reached through
            // RESTEasy's post-match request context.
            RequestHostInfo.setScheme(((PostMatchContainerRequestContext) requestContext).getHttpRequest().getUri().getRequestUri().getScheme());
        }
        if (headers.containsKey(ORIGIN)) {
            RequestHostInfo.setHost(headers.getFirst(ORIGIN).replaceFirst("http(s)?://", ""));
        } else {
            if (headers.containsKey(HOST)) {
                RequestHostInfo.setHost(headers.getFirst(HOST));
            } else {
                RequestHostInfo.setHost(((PostMatchContainerRequestContext) requestContext).getHttpRequest().getUri().getRequestUri().getHost());
            }
        }
    }
}
