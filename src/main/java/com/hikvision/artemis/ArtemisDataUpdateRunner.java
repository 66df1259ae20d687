/*
 * At startup, copies every API consumer that has no matching OAuth2 client record into the client
 * details store, so each consumer's app key and secret can be used as client credentials. It runs
 * after runners with lower order values, such as the cache cleaner. run wraps the sync so that any
 * exception is logged with an error code and startup carries on. The mapping function builds each
 * new client record from a BaseClientDetails that holds only the key and secret.
 */
package com.hikvision.artemis;

import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.repository.ApiConsumerInfoRepository;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.oauth2.model.ClientDetailsInfo;
import com.hikvision.artemis.oauth2.repository.ClientDetailsInfoRepository;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.security.oauth2.common.util.OAuth2Utils;
import org.springframework.security.oauth2.provider.client.BaseClientDetails;
import org.springframework.stereotype.Component;

/**
 * @Description: 更新自身数据runner
 */
@Order(30)
@Component
public class ArtemisDataUpdateRunner implements ApplicationRunner {

    @Autowired
    ApiConsumerInfoRepository apiConsumerInfoRepository;

    @Autowired
    ClientDetailsInfoRepository clientDetailsInfoRepository;

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(ArtemisDataUpdateRunner.class);

    /**
     * @param args arguments
     */
    @Override
    public void run(ApplicationArguments args) {
        logger.info("start ClientDetailsInfos update.");
        try {
            updateClientDetailInfos();
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.SYNC_OAUTH2_TOKEN_CLIENT_INFO_ERROR.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.SYNC_OAUTH2_TOKEN_CLIENT_INFO_ERROR.getExplain(), e);
        }
    }

    /**
     * Returns early when no consumers exist. Otherwise it drops the consumers that already have a
     * client record and saves the rest in one batch call.
     */
    private void updateClientDetailInfos() {
        List<ApiConsumerInfo> apiConsumerInfos = apiConsumerInfoRepository.findAll();
        if (apiConsumerInfos.isEmpty()) {
            return;
        }
        List<ClientDetailsInfo> clientDetailsInfos = clientDetailsInfoRepository.findAll();
        if (!clientDetailsInfos.isEmpty()) {
            for (ClientDetailsInfo clientDetailsInfo : clientDetailsInfos) {
                // Removes each consumer whose app key equals this client's id. For example,
                // consumers A, B and C with an existing client B leave A and C. The scan is
                // nested, so its cost grows with consumers times clients.
                apiConsumerInfos.removeIf(apiConsumerInfo -> apiConsumerInfo.getAppKey().equals(clientDetailsInfo.getClientId()));
            }
        }
        // Maps each remaining consumer to a new client record; if all consumers were already
        // present, an empty list is still passed to save.
        List<ClientDetailsInfo> clientDetailsInfoList = apiConsumerInfos.stream().map(consumerInfo2clientDetail).collect(Collectors.toList());

        clientDetailsInfoRepository.save(clientDetailsInfoList);
    }

    /**
     * Only id and secret are set on the fresh BaseClientDetails, and its authorities are empty, so
     * the grant types always become client_credentials and refresh_token. Its scope is also empty,
     * so the scope becomes the set parsed from the literal word scope. Token validity and redirect
     * URIs are copied from the object's defaults.
     */
    Function<? super ApiConsumerInfo, ? extends ClientDetailsInfo> consumerInfo2clientDetail = apiConsumerInfo -> {
        BaseClientDetails clientDetails = new BaseClientDetails();
        clientDetails.setClientId(apiConsumerInfo.getAppKey());
        clientDetails.setClientSecret(apiConsumerInfo.getAppSecret());
        ClientDetailsInfo clientDetailsInfo =
                ClientDetailsInfo.builder()
                        .clientId(clientDetails.getClientId())
                        .clientSecret(clientDetails.getClientSecret())
                        .authorizedGrantTypes(CollectionUtils.isEmpty(clientDetails.getAuthorities())?
                                new HashSet<>(Arrays.asList("client_credentials", "refresh_token")):clientDetails.getAuthorizedGrantTypes())
                        .accessTokenValiditySeconds(clientDetails.getAccessTokenValiditySeconds())
                        .refreshTokenValiditySeconds(clientDetails.getRefreshTokenValiditySeconds())
                        .scope(CollectionUtils.isEmpty(clientDetails.getScope())? OAuth2Utils.parseParameterList("scope"): clientDetails.getScope())
                        .registeredRedirectUris(clientDetails.getRegisteredRedirectUri())
                        .build();
        return clientDetailsInfo;
    };


}
