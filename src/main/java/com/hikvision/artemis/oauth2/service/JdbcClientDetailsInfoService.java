/*
 * Serves Spring Security OAuth2's client lookup and client registration from the ClientDetailsInfo
 * JPA repository, always finding clients by clientId. The class-level @Transactional runs each
 * public call in one transaction, so each lookup and the save or delete that follows share it.
 * Stored rows reach callers as BaseClientDetails through the entity2DTO function.
 */
package com.hikvision.artemis.oauth2.service;

import com.hikvision.artemis.oauth2.model.ClientDetailsInfo;
import com.hikvision.artemis.oauth2.repository.ClientDetailsInfoRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.common.util.OAuth2Utils;
import org.springframework.security.oauth2.provider.ClientAlreadyExistsException;
import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.ClientDetailsService;
import org.springframework.security.oauth2.provider.ClientRegistrationException;
import org.springframework.security.oauth2.provider.ClientRegistrationService;
import org.springframework.security.oauth2.provider.NoSuchClientException;
import org.springframework.security.oauth2.provider.client.BaseClientDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 顶级服务
 */
@Service
@Transactional
public class JdbcClientDetailsInfoService
        implements ClientDetailsService, ClientRegistrationService {

    @Autowired
    private ClientDetailsInfoRepository clientDetailsInfoRepository;


    /**
     * An unknown client id raises NoSuchClientException, a ClientRegistrationException, rather
     * than returning null.
     */
    @Override
    public ClientDetails loadClientByClientId(String clientId)
            throws ClientRegistrationException {

        return clientDetailsInfoRepository.findOneByClientId(clientId).map(entity2DTO)
                .orElseThrow(() -> new NoSuchClientException("client id not exist!"));
    }

    /**
     * Rejects a duplicate clientId before saving. Empty or null grant types default to
     * client_credentials plus refresh_token. An empty scope is replaced by
     * OAuth2Utils.parseParameterList("scope"), which splits that literal and yields the
     * one-element set {"scope"}. Authorities, resource ids and auto-approve scopes are not stored.
     */
    @Override
    public void addClientDetails(ClientDetails clientDetails)
            throws ClientAlreadyExistsException {
        if (clientDetailsInfoRepository.findOneByClientId(clientDetails.getClientId())
                .isPresent()) {
            throw new ClientAlreadyExistsException("client id already exist!");
        }

        ClientDetailsInfo clientDetailsInfo = ClientDetailsInfo.builder()
                .clientId(clientDetails.getClientId())
                .clientSecret(clientDetails.getClientSecret())
                .authorizedGrantTypes(CollectionUtils.isEmpty(clientDetails.getAuthorizedGrantTypes())
                        ? new HashSet<>(
                        Arrays.asList("client_credentials", "refresh_token"))
                        : clientDetails.getAuthorizedGrantTypes())
                .accessTokenValiditySeconds(clientDetails.getAccessTokenValiditySeconds())
                .refreshTokenValiditySeconds(clientDetails.getRefreshTokenValiditySeconds())
                .scope(CollectionUtils.isEmpty(clientDetails.getScope())
                        ? OAuth2Utils.parseParameterList("scope")
                        : clientDetails.getScope())
                .registeredRedirectUris(clientDetails.getRegisteredRedirectUri()).build();
        clientDetailsInfoRepository.save(clientDetailsInfo);
    }

    /**
     * Overwrites only the token validity periods, the grant types and the redirect URIs; the
     * secret and the scope keep their stored values. Grant types are saved exactly as given, with
     * none of the defaults applied in addClientDetails.
     */
    @Override
    public void updateClientDetails(ClientDetails clientDetails)
            throws NoSuchClientException {

        ClientDetailsInfo clientDetailsInfo = clientDetailsInfoRepository
                .findOneByClientId(clientDetails.getClientId())
                .orElseThrow(() -> new NoSuchClientException("client id not exist!"));

        clientDetailsInfo
                .setAccessTokenValiditySeconds(clientDetails.getAccessTokenValiditySeconds());
        clientDetailsInfo
                .setRefreshTokenValiditySeconds(clientDetails.getRefreshTokenValiditySeconds());
        clientDetailsInfo.setAuthorizedGrantTypes(clientDetails.getAuthorizedGrantTypes());
        clientDetailsInfo.setRegisteredRedirectUris(clientDetails.getRegisteredRedirectUri());
        clientDetailsInfoRepository.save(clientDetailsInfo);
    }

    /**
     * The secret is stored exactly as passed in; this method applies no encoding of its own.
     */
    @Override
    public void updateClientSecret(String clientId, String secret)
            throws NoSuchClientException {
        ClientDetailsInfo clientDetailsInfo = clientDetailsInfoRepository
                .findOneByClientId(clientId)
                .orElseThrow(() -> new NoSuchClientException("client id not exist!"));
        clientDetailsInfo.setClientSecret(secret);
        clientDetailsInfoRepository.save(clientDetailsInfo);
    }

    /**
     * An unknown id throws before any delete is attempted, so removing a missing client fails
     * loudly instead of doing nothing.
     */
    @Override
    public void removeClientDetails(String clientId)
            throws NoSuchClientException {
        ClientDetailsInfo clientDetailsInfo = clientDetailsInfoRepository
                .findOneByClientId(clientId)
                .orElseThrow(() -> new NoSuchClientException("client id not exist!"));
        clientDetailsInfoRepository.delete(clientDetailsInfo);
    }

    /**
     * Loads every stored client and maps each one through entity2DTO.
     */
    @Override
    public List<ClientDetails> listClientDetails() {
        return clientDetailsInfoRepository.findAll().stream().map(entity2DTO)
                .collect(Collectors.toList());
    }


    /**
     * Copies the id, secret, grant types, validity periods and scope from the entity. Authorities,
     * auto-approve scopes, resource ids, redirect URIs and additional information are always set
     * to empty collections in the returned object.
     */
    Function<? super ClientDetailsInfo, ? extends BaseClientDetails> entity2DTO = clientDetailsInfo -> {
        BaseClientDetails clientDetails = new BaseClientDetails();
        clientDetails.setClientId(clientDetailsInfo.getClientId());
        clientDetails.setClientSecret(clientDetailsInfo.getClientSecret());
        clientDetails.setAuthorizedGrantTypes(clientDetailsInfo.getAuthorizedGrantTypes());
        clientDetails
                .setAccessTokenValiditySeconds(clientDetailsInfo.getAccessTokenValiditySeconds());
        clientDetails
                .setRefreshTokenValiditySeconds(clientDetailsInfo.getRefreshTokenValiditySeconds());
        clientDetails.setScope(clientDetailsInfo.getScope());
        clientDetails.setAuthorities(Collections.emptyList());
        clientDetails.setAutoApproveScopes(Collections.emptyList());
        clientDetails.setResourceIds(Collections.emptySet());
        clientDetails.setRegisteredRedirectUri(Collections.emptySet());
        clientDetails.setAdditionalInformation(Collections.emptyMap());
        return clientDetails;
    };

}
