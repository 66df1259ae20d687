/*
 * Sets up the OAuth2 authorization server. Clients come from JdbcClientDetailsInfoService, and
 * tokens are JWTs signed with a configurable key. Each new token passes through a
 * TokenEnhancerChain: first the JWT converter, then ArtemisTokenEnhancer. The token endpoint
 * accepts POST only, and clients may send their credentials as form fields. The configure methods
 * call the @Bean methods directly; in a @Configuration class Spring returns the same singleton for
 * each such call.
 */
package com.hikvision.artemis.oauth2.configuration;

import com.hikvision.artemis.oauth2.service.JdbcClientDetailsInfoService;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenEnhancerChain;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;

/**
 *详情配置大致如下:
 *
 *AuthorizationServerSecurityConfigurer：用来配置token验证和生成策略
 *
 *ClientDetailsServiceConfigurer：用来配置客户端Id，Secret
 *
 *AuthorizationServerEndpointsConfigurer：用来配置令牌(token)的访问端点和令牌服务(token services)
 */
@Configuration
@EnableAuthorizationServer
public class AuthServerConfiguration extends AuthorizationServerConfigurerAdapter {
    private static final String SIGNING_KEY = "signingKey";

    /**
     * Reads security.oauth2.jwt.signing-key and falls back to the SIGNING_KEY literal when the
     * property is absent.
     */
    @Value("${security.oauth2.jwt.signing-key:" + SIGNING_KEY + "}")
    private String signingKey;

    @Bean
    TokenStore tokenStore() {
        // JwtTokenStore stores nothing: it reads tokens back by decoding them with the same
        // converter, so changing the key invalidates every token already issued.
        return new JwtTokenStore(jwtAccessTokenConverter());
    }

    @Bean
    JwtAccessTokenConverter jwtAccessTokenConverter() {
        JwtAccessTokenConverter tokenConverter = new JwtAccessTokenConverter();
        // The same key both signs new tokens and verifies presented ones.
        tokenConverter.setSigningKey(signingKey);
        return tokenConverter;
    }

    @Bean
    ArtemisTokenEnhancer artemisTokenEnhancer() {
        return new ArtemisTokenEnhancer();
    }

    @Bean
    JdbcClientDetailsInfoService jdbcClientDetailsInfoService() {
        return new JdbcClientDetailsInfoService();
    }

    @Override
    public void configure(AuthorizationServerSecurityConfigurer security) throws Exception {
        // Lets clients send client_id and client_secret as request parameters instead of only
        // through HTTP Basic.
        security.allowFormAuthenticationForClients();
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        clients.withClientDetails(jdbcClientDetailsInfoService()).build();
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) throws Exception {
        //只允许post 访问
        endpoints.allowedTokenEndpointRequestMethods(HttpMethod.POST);

        TokenEnhancerChain tokenEnhancerChain = new TokenEnhancerChain();
        // Token requests are built by ArtemisOAuth2RequestFactory from the same client-details
        // bean that configure(clients) registers.
        endpoints.requestFactory(new ArtemisOAuth2RequestFactory(jdbcClientDetailsInfoService()));
        // 令牌增强,可以增加/除令牌中的内容
        tokenEnhancerChain
                .setTokenEnhancers(Arrays.<TokenEnhancer>asList(jwtAccessTokenConverter(),artemisTokenEnhancer()));
        // 使用JwtTokenStore 令牌存储
        endpoints.tokenStore(tokenStore()).tokenEnhancer(tokenEnhancerChain);
    }

}
