/*
 * Stand-in for the maker's common library (com.hikvision.ga.common), which no registry serves.
 * Calls a platform component's REST service by its id: the address comes from the application's
 * service directory (DirectoryService), the "Token" header from its TokenService. The bean is
 * made by BicRestTemplateAutoConfiguration.
 */
package com.hikvision.ga.common.bic.resttemplate;

import com.hikvision.artemis.bic.discovery.BicServiceInstance;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.bic.token.TokenService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class BicRestTemplate {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final int READ_TIMEOUT_MS = 30000;

    private final DirectoryService directoryService;

    private final TokenService tokenService;

    private final RestTemplate restTemplate;

    public BicRestTemplate(DirectoryService directoryService, TokenService tokenService) {
        this.directoryService = directoryService;
        this.tokenService = tokenService;
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(CONNECT_TIMEOUT_MS);
        requestFactory.setReadTimeout(READ_TIMEOUT_MS);
        this.restTemplate = new RestTemplate(requestFactory);
    }

    /**
     * Sends a request to service componentId_serviceId and returns its body read as responseType.
     *
     * @param uri          path (with query) on the service, e.g. /api/userService/v1/users?start=1;
     *                     {name} placeholders are filled from uriVariables
     * @param headers      extra headers, or null
     * @param body         request body (sent as JSON), or null
     * @param uriVariables values of the placeholders in uri, or null
     * @throws org.springframework.web.client.HttpClientErrorException on a 4xx answer
     * @throws org.springframework.web.client.HttpServerErrorException on a 5xx answer
     * @throws IllegalStateException when the directory knows no address or there is no token
     */
    public <T> T executeEx(String componentId, String serviceId, String uri, HttpMethod method, HttpHeaders headers,
                           Object body, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        String url = baseUrl(componentId + "_" + serviceId) + (uri.startsWith("/") ? uri : "/" + uri);
        String token = tokenService.getAccesstoken();
        if (token == null) {
            throw new IllegalStateException("no access token for the call to " + componentId + "_" + serviceId);
        }
        HttpHeaders requestHeaders = new HttpHeaders();
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        requestHeaders.set("Token", token);
        if (body != null && requestHeaders.getContentType() == null) {
            requestHeaders.setContentType(MediaType.APPLICATION_JSON_UTF8);
        }
        if (requestHeaders.getAccept().isEmpty()) {
            requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        }
        HttpEntity<Object> entity = new HttpEntity<>(body, requestHeaders);
        Map<String, ?> variables = uriVariables == null ? Collections.<String, Object>emptyMap() : uriVariables;
        return restTemplate.exchange(url, method, entity, responseType, variables).getBody();
    }

    /** scheme://ip:port of the service's first http(s) address, else of its first address. */
    private String baseUrl(String serviceKey) {
        BicServiceInstance instance = directoryService.queryForInstance(serviceKey);
        List<BicServiceInstance.Address> addresses = instance == null ? null : instance.getAddress();
        if (addresses == null || addresses.isEmpty()) {
            throw new IllegalStateException("service directory has no address of " + serviceKey);
        }
        BicServiceInstance.Address chosen = addresses.get(0);
        for (BicServiceInstance.Address address : addresses) {
            String protocol = address.getNetprotocol();
            if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
                chosen = address;
                break;
            }
        }
        String protocol = chosen.getNetprotocol();
        String scheme = protocol == null || protocol.trim().isEmpty() ? "http" : protocol.trim().toLowerCase();
        return scheme + "://" + chosen.getIp() + ":" + chosen.getPort();
    }
}
