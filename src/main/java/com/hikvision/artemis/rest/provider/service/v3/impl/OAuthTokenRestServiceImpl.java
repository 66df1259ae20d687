/*
 * Gets an OAuth token for an API consumer: it looks up the consumer's secret by app key, then
 * posts the client credentials to the gateway's own /oauth/token endpoint on the loopback address.
 * The endpoint's response body is returned as it is.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.service.api.v3.api.OAuthTokenRestService;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class OAuthTokenRestServiceImpl implements OAuthTokenRestService {

    @Autowired
    private ApiConsumerInfoService consumerInfoService;

    @Autowired
    private RestTemplate restTemplate;

    private String url;

    @Override
    public DataResponse<Object> token(String appkey) {
        ApiConsumerInfo info = consumerInfoService.findApiConsumerByappKey(appkey);
        // An unknown app key fails with CONSUMER_NOT_EXIST before any HTTP request is made.
        if (info == null) {
            return DataResponse
                    .fail(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(),
                            ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getExplain());
        }
        // The POST has no body; both credentials travel in the query string built by getUrl, and
        // the response body is read as an untyped Object.
        ResponseEntity<Object> entity = restTemplate.exchange(URI.create(getUrl(appkey,info.getAppSecret())), HttpMethod.POST, null, Object.class);
        return DataResponse.success(entity.getBody());
    }

    private String getUrl(String appkey,String secret) {
        // The base URL is built from ServiceParameter's port and context on the first call and
        // kept in the field; later calls reuse it and only append the query parameters.
        if (StringUtils.isBlank(url)) {
            url = "http://127.0.0.1:" + ServiceParameter.artemisPort + ServiceParameter.artemisContext + "/oauth/token";
        }
        return url + "?client_id=" + encodeParam(appkey) + "&client_secret=" + encodeParam(secret);
    }

    private static String encodeParam(String value) {
        // A null value becomes an empty parameter, giving for example client_id= with nothing
        // after it.
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder form-encodes the value, so a space becomes + and reserved characters such
            // as & become percent escapes, keeping each value inside its own parameter.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


}
