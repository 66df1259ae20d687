package com.hikvision.artemis.zuul.filters.rout;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.netflix.client.ClientException;
import com.netflix.hystrix.exception.HystrixRuntimeException;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.cloud.netflix.ribbon.support.RibbonRequestCustomizer;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommand;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommandContext;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommandFactory;
import org.springframework.cloud.netflix.zuul.util.ZuulRuntimeException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UriUtils;

/**
 * Route filter that forwards a request to the API's backend through Ribbon and Hystrix.
 * <p>
 * It sends what the pre filters left in the RequestContext: {@code verb}, {@code headers},
 * {@code queryParams}, {@code formParams}, {@code requestEntity} and {@code contentLength}; each
 * one missing is taken from the servlet request instead. The backend path is the API's
 * backendurl with its {@code {name}} parts filled from {@code pathParams} (or, when no filter
 * converted them, from the route's URI template variables). The service is the route's
 * {@code serviceId}.
 * <p>
 * The answer is stored under {@code zuulResponse} and handed to the post filters through
 * {@link ProxyRequestHelper#setResponse}, as Spring Cloud's RibbonRoutingFilter does. Spring Cloud
 * registers that filter as well (same type and order); set
 * {@code zuul.RibbonRoutingFilter.route.disable=true} so that a request is not forwarded twice.
 */
public class ZuulRibbonRoutingFilter extends ArtemisFilter {

    private static final String SERVICE_ID_KEY = "serviceId";

    private static final String RETRYABLE_KEY = "retryable";

    private static final String LOAD_BALANCER_KEY = "loadBalancerKey";

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * A path variable of the backend url, e.g. {@code {id}} or {@code {id:\d+}}.
     */
    private static final Pattern PATH_VARIABLE = Pattern.compile("\\{([^/{}]+)\\}");

    protected ProxyRequestHelper helper;

    protected RibbonCommandFactory<?> ribbonCommandFactory;

    protected List<RibbonRequestCustomizer> requestCustomizers;

    public ZuulRibbonRoutingFilter(ProxyRequestHelper helper, RibbonCommandFactory<?> ribbonCommandFactory,
                                   List<RibbonRequestCustomizer> requestCustomizers) {
        this.helper = helper;
        this.ribbonCommandFactory = ribbonCommandFactory;
        this.requestCustomizers = requestCustomizers == null
                ? Collections.<RibbonRequestCustomizer>emptyList() : requestCustomizers;
    }

    @Override
    public String filterType() {
        return "route";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.ZuulRibbonRoutingFilter.order;
    }

    /**
     * Service routes only (no route host), and only while no earlier filter answered the request
     * itself.
     */
    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        return ctx.getRouteHost() == null && ctx.get(SERVICE_ID_KEY) != null && ctx.sendZuulResponse();
    }

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        this.helper.addIgnoredHeaders();
        try {
            RibbonCommandContext commandContext = buildCommandContext(ctx);
            ClientHttpResponse response = forward(commandContext);
            setResponse(response);
            return response;
        } catch (ZuulException ex) {
            throw new ZuulRuntimeException(ex);
        } catch (Exception ex) {
            throw new ZuulRuntimeException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    protected RibbonCommandContext buildCommandContext(RequestContext ctx) throws Exception {
        HttpServletRequest request = ctx.getRequest();

        // Copies, so that what the pre filters stored stays as they left it.
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(getHeadParam(this.helper));
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>(getQueryParam(this.helper));
        String verb = getVerb(ctx, request);

        InputStream requestEntity;
        Long contentLength;
        Map<String, Object> formParams = (Map<String, Object>) ctx.get("formParams");
        if (formParams != null) {
            // Some parameters go to the backend as a form: the body is rebuilt from them.
            String charset = request.getCharacterEncoding() == null ? DEFAULT_CHARSET : request.getCharacterEncoding();
            byte[] body = buildFormBody(formParams, request, charset);
            requestEntity = new ByteArrayInputStream(body);
            contentLength = (long) body.length;
            headers.keySet().removeIf(HttpHeaders.CONTENT_TYPE::equalsIgnoreCase);
            headers.set(HttpHeaders.CONTENT_TYPE, FORM_CONTENT_TYPE + ";charset=" + charset);
        } else {
            requestEntity = getRequestBody(request);
            Object length = ctx.get("contentLength");
            if (length instanceof Number) {
                // The body was replaced by a pre filter.
                contentLength = ((Number) length).longValue();
            } else {
                contentLength = request.getContentLengthLong();
                if (request.getContentLength() < 0 && !"GET".equalsIgnoreCase(verb)) {
                    ctx.setChunkedRequestBody();
                }
            }
        }

        String serviceId = (String) ctx.get(SERVICE_ID_KEY);
        Boolean retryable = (Boolean) ctx.get(RETRYABLE_KEY);
        Object loadBalancerKey = ctx.get(LOAD_BALANCER_KEY);
        String uri = buildBackendUri(ctx, request);

        return new RibbonCommandContext(serviceId, verb, uri, retryable, headers, params, requestEntity,
                this.requestCustomizers, contentLength, loadBalancerKey);
    }

    protected ClientHttpResponse forward(RibbonCommandContext context) throws Exception {
        Map<String, Object> info = this.helper.debug(context.getMethod(), context.getUri(), context.getHeaders(),
                context.getParams(), context.getRequestEntity());

        RibbonCommand command = this.ribbonCommandFactory.create(context);
        try {
            ClientHttpResponse response = command.execute();
            this.helper.appendDebug(info, response.getRawStatusCode(), response.getHeaders());
            return response;
        } catch (HystrixRuntimeException ex) {
            return handleException(info, ex);
        }
    }

    /**
     * Hystrix gave no answer (not even a fallback): a throttled server maps to 503, anything else
     * to 500.
     */
    protected ClientHttpResponse handleException(Map<String, Object> info, HystrixRuntimeException ex)
            throws ZuulException {
        int statusCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
        Throwable cause = ex;
        String message = ex.getFailureType().toString();

        ClientException clientException = findClientException(ex);
        if (clientException == null) {
            clientException = findClientException(ex.getFallbackException());
        }
        if (clientException != null) {
            if (clientException.getErrorType() == ClientException.ErrorType.SERVER_THROTTLED) {
                statusCode = HttpStatus.SERVICE_UNAVAILABLE.value();
            }
            cause = clientException;
            message = clientException.getErrorType().toString();
        }
        info.put("status", String.valueOf(statusCode));
        throw new ZuulException(cause, "Forwarding error", statusCode, message);
    }

    protected ClientException findClientException(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof ClientException) {
            return (ClientException) t;
        }
        return findClientException(t.getCause());
    }

    protected void setResponse(ClientHttpResponse resp) throws Exception {
        RequestContext.getCurrentContext().set("zuulResponse", resp);
        this.helper.setResponse(resp.getRawStatusCode(), resp.getBody() == null ? null : resp.getBody(),
                resp.getHeaders());
    }

    /**
     * The backend method chosen by ParametersConvertFilter, else the request's own.
     */
    private String getVerb(RequestContext ctx, HttpServletRequest request) {
        Object verb = ctx.get("verb");
        if (verb instanceof String && StringUtils.isNotBlank((String) verb)) {
            return ((String) verb).toUpperCase();
        }
        String method = request.getMethod();
        return method == null ? "GET" : method.toUpperCase();
    }

    /**
     * The API's backend url with its path variables filled in and encoded; without an API or
     * backend url, the request's own path on the route (as Spring Cloud forwards it).
     */
    private String buildBackendUri(RequestContext ctx, HttpServletRequest request) throws Exception {
        ApiInfo apiInfo = getApiInfo();
        if (apiInfo == null || StringUtils.isBlank(apiInfo.getBackendurl())) {
            return this.helper.buildZuulRequestURI(request).replace("//", "/");
        }
        String backendUrl = apiInfo.getBackendurl().trim();
        String query = null;
        int queryStart = backendUrl.indexOf('?');
        if (queryStart >= 0) {
            query = backendUrl.substring(queryStart);
            backendUrl = backendUrl.substring(0, queryStart);
        }
        if (!backendUrl.startsWith("/")) {
            backendUrl = "/" + backendUrl;
        }

        Map<String, String> pathParams = getPathParams(ctx, request);
        StringBuilder uri = new StringBuilder();
        Matcher matcher = PATH_VARIABLE.matcher(backendUrl);
        int last = 0;
        while (matcher.find()) {
            uri.append(UriUtils.encodePath(backendUrl.substring(last, matcher.start()), DEFAULT_CHARSET));
            String name = matcher.group(1);
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(0, colon);
            }
            name = name.trim();
            String value = pathParams.get(name);
            if (value == null) {
                throw new ZuulException("No value for path parameter '" + name + "' of backend url "
                        + apiInfo.getBackendurl(), HttpStatus.INTERNAL_SERVER_ERROR.value(), "PATH_PARAMETER_MISSING");
            }
            uri.append(UriUtils.encodePathSegment(value, DEFAULT_CHARSET));
            last = matcher.end();
        }
        uri.append(UriUtils.encodePath(backendUrl.substring(last), DEFAULT_CHARSET));
        String path = uri.toString().replace("//", "/");
        return query == null ? path : path + query;
    }

    /**
     * {@code pathParams} as ParametersConvertFilter left them, else the route's URI template
     * variables.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> getPathParams(RequestContext ctx, HttpServletRequest request) {
        Object pathParams = ctx.get("pathParams");
        if (pathParams instanceof Map) {
            return (Map<String, String>) pathParams;
        }
        Object variables = request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
        if (variables instanceof Map) {
            return (Map<String, String>) variables;
        }
        return Collections.emptyMap();
    }

    /**
     * Encodes {@code formParams} as an urlencoded form. The map holds the servlet parameters
     * (String[] values, query and form alike) plus what ParametersConvertFilter put there (String
     * values). Servlet parameters of the request's query string are left out: they go, if at all,
     * with {@code queryParams}. Null values are left out.
     */
    private byte[] buildFormBody(Map<String, Object> formParams, HttpServletRequest request, String charset)
            throws Exception {
        MultiValueMap<String, String> requestQuery = this.helper.buildZuulRequestQueryParams(request);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : formParams.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey() == null || value == null) {
                continue;
            }
            if (value instanceof String[]) {
                if (requestQuery.containsKey(entry.getKey())) {
                    continue;
                }
                for (String v : (String[]) value) {
                    appendFormField(body, entry.getKey(), v, charset);
                }
            } else {
                appendFormField(body, entry.getKey(), String.valueOf(value), charset);
            }
        }
        return body.toString().getBytes(charset);
    }

    private void appendFormField(StringBuilder body, String name, String value, String charset) throws Exception {
        if (value == null) {
            return;
        }
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, charset)).append('=').append(URLEncoder.encode(value, charset));
    }
}
