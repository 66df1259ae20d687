package com.hikvision.artemis.oauth2.configuration;

import com.hikvision.artemis.oauth2.service.JdbcClientDetailsInfoService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.oauth2.common.util.OAuth2Utils;
import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.TokenRequest;
import org.springframework.security.oauth2.provider.request.DefaultOAuth2RequestFactory;
import org.springframework.util.StringUtils;

/**
 * Request factory of the token endpoint. Consumers ask for a token with only their client id and
 * secret (see {@code GET /v3/oauth/token}), so a token request that names no grant type is taken
 * as {@code client_credentials}. Everything else is the default behaviour.
 */
public class ArtemisOAuth2RequestFactory extends DefaultOAuth2RequestFactory {

    private static final String DEFAULT_GRANT_TYPE = "client_credentials";

    public ArtemisOAuth2RequestFactory(JdbcClientDetailsInfoService clientDetailsService) {
        super(clientDetailsService);
    }

    @Override
    public TokenRequest createTokenRequest(Map<String, String> requestParameters, ClientDetails authenticatedClient) {
        Map<String, String> parameters = requestParameters;
        if (!StringUtils.hasText(requestParameters.get(OAuth2Utils.GRANT_TYPE))) {
            // The default goes into a copy; the endpoint's own map is left as it came.
            parameters = new HashMap<>(requestParameters);
            parameters.put(OAuth2Utils.GRANT_TYPE, DEFAULT_GRANT_TYPE);
        }
        return super.createTokenRequest(parameters, authenticatedClient);
    }
}
