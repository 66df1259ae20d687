/*
 * Wraps every token it receives in ArtemisOAuth2AccessToken and ignores the authentication. In
 * AuthServerConfiguration's chain it runs after the JWT converter.
 */
package com.hikvision.artemis.oauth2.configuration;

import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;

/**
 *
 * Token 增强
 *
 */
public class ArtemisTokenEnhancer implements TokenEnhancer {

    public OAuth2AccessToken enhance(OAuth2AccessToken accessToken, OAuth2Authentication authentication) {

        return new ArtemisOAuth2AccessToken(accessToken);
    }

}
