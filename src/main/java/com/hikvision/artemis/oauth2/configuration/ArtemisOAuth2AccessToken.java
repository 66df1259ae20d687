/*
 * Copies an issued token through the DefaultOAuth2AccessToken copy constructor and passes its
 * value, expiry and type through unchanged. It reports no scope and no additional information, so
 * these are left out of what the client receives.
 */
package com.hikvision.artemis.oauth2.configuration;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2AccessToken;

/**
 * 不返回 scope 和附加信息的访问令牌
 */
public class ArtemisOAuth2AccessToken extends DefaultOAuth2AccessToken {

    public ArtemisOAuth2AccessToken(OAuth2AccessToken accessToken) {
        super(accessToken);
    }

    public String getValue() {
        return super.getValue();
    }

    public int getExpiresIn() {
        return super.getExpiresIn();
    }

    public Date getExpiration() {
        return super.getExpiration();
    }

    public boolean isExpired() {
        return super.isExpired();
    }

    public String getTokenType() {
        return super.getTokenType();
    }

    /**
     * Returns null rather than an empty set, whatever scope the copied token holds.
     */
    public Set<String> getScope() {
        return null;
    }

    public Map<String, Object> getAdditionalInformation() {
        return Collections.emptyMap();
    }

}
