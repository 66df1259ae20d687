/*
 * Manages API consumers: their names, generated app keys and secrets, their grants to APIs, the
 * policies attached to each grant, and the network domain matched from a forwarded host header.
 * Creating, resetting or deleting a consumer also writes or removes the matching OAuth2 client
 * record through the client-details service, keyed by the app key. Grant and policy rows live in
 * the consumer-API repository, and three cache regions (consumer by app key, consumer APIs, and
 * consumer API policies) are filled by the query methods and cleared or overwritten by the methods
 * that change the data behind them.
 */
package com.hikvision.artemis.configcenter.service.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ConsumerApi;
import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;
import com.hikvision.artemis.apimanager.repository.ConsumerApiRepository;
import com.hikvision.artemis.bic.netdomains.NetDomainService;
import com.hikvision.artemis.bic.netdomains.ServiceNetDomain;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.repository.ApiConsumerFilterSpecification;
import com.hikvision.artemis.configcenter.repository.ApiConsumerInfoRepository;
import com.hikvision.artemis.configcenter.repository.ConsumerParamRepository;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.configcenter.service.ConsumerMacIpInfoService;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.artemis.exception.BicNetDomainMatchException;
import com.hikvision.artemis.oauth2.service.JdbcClientDetailsInfoService;
import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.policy.repository.PolicyRepository;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.security.oauth2.provider.client.BaseClientDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;

@Service
@Transactional
public class ApiConsumerInfoServiceImpl implements ApiConsumerInfoService {

    /**
     * Logger for this service; no method shown here writes to it.
     */
    private static final HikGaLogger LOGGER = HikGaLoggerFactory
            .getLogger(ApiConsumerInfoServiceImpl.class);

    /**
     * Header whose first value is parsed by autoCalculateDomainId to find the caller's host IP.
     */
    public static final String X_FORWARDED_HOST = "x-forwarded-host";

    public static final String HOST = "Host";

    // cryptographically strong source for generated app secrets
    private static final SecureRandom SECRET_RANDOM = new SecureRandom();


    @Autowired
    private ApiConsumerInfoRepository apiConsumerInfoRepository;
    @Autowired
    private ApiInfoRepository apiInfoRepository;
    @Autowired
    private ConsumerApiRepository consumerApiRepository;
    @Autowired
    private PolicyRepository policyRepository;
    @Autowired
    private JdbcClientDetailsInfoService jdbcClientDetailsInfoService;
    @Autowired
    private ConsumerParamRepository consumerParamRepository;
    /**
     * Self-reference through the Spring container, so that calling it runs the caching annotations
     * on the target method; a plain call on this skips them because Spring applies them through a
     * proxy.
     */
    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;
    @Autowired
    private ConsumerMacIpInfoService macIpInfoService;
    @Autowired
    private NetDomainService netDomainService;

    /**
     * Tells whether the name is taken by a consumer other than cId. With cId null, as during
     * creation, any consumer with that name counts. With cId 5 and the name held by consumer 5,
     * the result is false, so a consumer can keep its own name on update.
     */
    @Override
    public boolean verifyNameExist(Long cId, String cName) {
        ApiConsumerInfo apiConsumerInfo = apiConsumerInfoRepository.findBycName(cName);
        return cId == null ? apiConsumerInfo != null :
                (apiConsumerInfo != null && apiConsumerInfo.getcId().longValue() != cId
                        .longValue());
    }

    /**
     * Registers the app key and secret as an OAuth2 client, stamps the creation time and persists
     * the consumer; the returned entity is stored in the consumer cache under its app key.
     */
    @CachePut(value = CACHE_KEY_CONSUMER, key = "#apiConsumer.appKey")
    @Override
    public ApiConsumerInfo save(ApiConsumerInfo apiConsumer) {
        //add oauth2 data into database and cache
        BaseClientDetails clientDetails = new BaseClientDetails();
        clientDetails.setClientId(apiConsumer.getAppKey());
        clientDetails.setClientSecret(apiConsumer.getAppSecret());
        jdbcClientDetailsInfoService.addClientDetails(clientDetails);

        apiConsumer.setCreateTime(new Date());
        return apiConsumerInfoRepository.save(apiConsumer);
    }

    @CachePut(value = CACHE_KEY_CONSUMER, key = "#apiConsumerInfo.appKey")
    @Override
    public ApiConsumerInfo update(ApiConsumerInfo apiConsumerInfo)
            throws NotExistsException, ExistException {
        // The caller's object replaces the stored row, so the stored row is read first to check
        // that it exists and to copy its credentials.
        ApiConsumerInfo old = apiConsumerInfoRepository.findOne(apiConsumerInfo.getcId());
        if (old == null) {
            throw new NotExistsException("Api consumer does not exist.", "API Consumer");
        }
        // A name held by a different consumer is rejected before anything is written.
        if (verifyNameExist(apiConsumerInfo.getcId(), apiConsumerInfo.getcName())) {
            throw new ExistException("The api consumer name is exists.", "API Consumer name");
        }
        apiConsumerInfo.setCreateTime(new Date());
        // App key and secret always come from the stored record, so update cannot change
        // credentials; only reset methods change the secret. The creation time, however, is set to
        // now.
        apiConsumerInfo.setAppKey(old.getAppKey());
        apiConsumerInfo.setAppSecret(old.getAppSecret());
        return apiConsumerInfoRepository.save(apiConsumerInfo);
    }

    /**
     * Pushes the secret already set on the entity to the OAuth2 client record, then saves the
     * entity and overwrites its cache entry. resetAppSecret(Long) generates the secret and calls
     * this method.
     */
    @CachePut(value = CACHE_KEY_CONSUMER, key = "#apiConsumerInfo.appKey")
    @Override
    public ApiConsumerInfo resetAppSecret(ApiConsumerInfo apiConsumerInfo) {
        //update clientSecret into cache and database
        jdbcClientDetailsInfoService
                .updateClientSecret(apiConsumerInfo.getAppKey(), apiConsumerInfo.getAppSecret());

        apiConsumerInfo.setCreateTime(new Date());
        return apiConsumerInfoRepository.save(apiConsumerInfo);
    }

    @Override
    public ApiConsumerInfo findApiConsumerById(Long cId) {
        ApiConsumerInfo apiConsumerInfo = apiConsumerInfoRepository.findOne(cId);
        return apiConsumerInfo;
    }

    @Override
    public Page<ConsumerApi> findAllApiInfos(Long cId, Pageable pageable) {
        return consumerApiRepository.findByApiConsumerInfoCId(cId, pageable);
    }

    /**
     * Clears every entry of all three caches, because grant and policy entries are keyed by
     * consumer and API ids and cannot be picked out per consumer.
     */
    @CacheEvict(value = {CACHE_KEY_CONSUMER, CACHE_KEY_CONSUMER_API, CACHE_KEY_CONSUMER_API_POLICY},
            allEntries = true)
    @Transactional
    @Override
    public void deleteConsumerInfoIds(List<Long> cIdList) {
        // Null or empty input does nothing and performs no deletes.
        if (cIdList == null || cIdList.isEmpty()) {
            return;
        }
        // 删除consumer的macip配置
        macIpInfoService.deleteByCIdIn(cIdList);
        // 删除consumer与api对应关系
        consumerApiRepository.deleteByApiConsumerInfoCIdIn(cIdList);
        // 从oauth2中删除信息
        List<ApiConsumerInfo> apiConsumerInfos = apiConsumerInfoRepository.findByCIdIn(cIdList);
        // The consumers are loaded before any consumer row is deleted, so their app keys are still
        // available for removing the matching OAuth2 clients.
        for (ApiConsumerInfo consumerInfo : apiConsumerInfos) {
            jdbcClientDetailsInfoService.removeClientDetails(consumerInfo.getAppKey());
        }
        // 删除consumer的参数信息
        consumerParamRepository.deleteByCIdIn(cIdList);
        // 删除consumer
        apiConsumerInfoRepository.deleteByCIdIn(cIdList);
    }

    @Override
    public Page<ApiConsumerInfo> findAllApiConsumer(Pageable pageable) {
        return apiConsumerInfoRepository.findAll(pageable);
    }

    @Cacheable(value = CACHE_KEY_CONSUMER, key = "#appKey")
    @Override
    public ApiConsumerInfo findApiConsumerByappKey(String appKey) {
        return apiConsumerInfoRepository.findOneByAppKey(appKey);
    }

    @Override
    public boolean verifyAppKeyExist(String appKey) {
        List<ApiConsumerInfo> list = apiConsumerInfoRepository.findByAppKey(appKey);
        if (list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Cached under the consumer id followed by the text "cId", for example "5cId" for consumer 5.
     */
    @Cacheable(value = CACHE_KEY_CONSUMER_API, key = "#cId+'cId'")
    @Override
    public Set<ApiInfo> getApiInfos(Long cId) {
        List<ConsumerApi> consumerApis = consumerApiRepository.findByApiConsumerInfoCId(cId);
        // Gathers the API ids from the consumer's grants, loads those APIs in one query and
        // returns them as a set; a null grant list gives an empty set.
        if (consumerApis != null) {
            List<Long> apiIds = new ArrayList<>();
            for (int i = 0; i < consumerApis.size(); i++) {
                apiIds.add(consumerApis.get(i).getApiInfo().getApiId());
            }
            List<ApiInfo> apiInfos = apiInfoRepository.findByApiIdIn(apiIds);
            Set<ApiInfo> apiInfo = new HashSet<>();
            for (ApiInfo api : apiInfos) {
                apiInfo.add(api);
            }
            return apiInfo;
        } else {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * Returns an app key that no existing consumer uses, retrying random candidates until the
     * lookup finds no match.
     */
    @Override
    public String getAppKey() {
        Random random = new Random();
        String appKey = null;
        boolean isAppKey = true;
        do {
            // nextInt(9999999) yields 0 to 9999998, so keys run from 20000000 to 29999998 and
            // always have eight digits.
            appKey = String.valueOf(random.nextInt(9999999) + 20000000);
            isAppKey = verifyAppKeyExist(appKey);
        } while (isAppKey);
        return appKey;
    }

    @Override
    public List<ApiConsumerInfo> findAllConsumerInfos () {
        // Newest consumers first.
        Sort sort=new Sort(Sort.Direction.DESC, "createTime");
        List<ApiConsumerInfo> apiConsumerInfos = apiConsumerInfoRepository.findAll(sort);
        return apiConsumerInfos;
    }

    /**
     * Makes the consumer's grants match apiIds exactly: missing grants are added and grants not in
     * the list are removed. For existing grants {1, 2} and apiIds {2, 3}, grant 3 is saved and
     * grant 1 is deleted. Serializable isolation covers the read of the existing grants together
     * with the writes based on it.
     */
    @CacheEvict(value = {CACHE_KEY_CONSUMER_API, CACHE_KEY_CONSUMER_API_POLICY}, allEntries = true)
    @Transactional(isolation = Isolation.SERIALIZABLE)
    @Override
    public void authorizeApiForConsumer(Long cId, List<Long> apiIds) {

        ApiConsumerInfo apiConsumer = findApiConsumerById(cId);
        List<ConsumerApi> cApiAuth = consumerApiRepository.findByApiConsumerInfoCId(cId);
        List<ApiInfo> apiBeAuth = new ArrayList<>();
        for (ConsumerApi consApi : cApiAuth) {
            apiBeAuth.add(consApi.getApiInfo());
        }
        // Ids with no matching API are dropped here, so they neither create a grant nor keep an
        // existing one.
        List<ApiInfo> apiForAuthorize = apiInfoRepository.findByApiIdIn(apiIds);
        List<ConsumerApi> consApis = new ArrayList<>();
        for (ApiInfo api : apiForAuthorize) {
            // Membership uses ApiInfo.equals, which decides whether an API counts as already
            // granted.
            if (!apiBeAuth.contains(api)) {
                ConsumerApi cApi = new ConsumerApi();
                cApi.setApiInfo(api);
                cApi.setApiConsumerInfo(apiConsumer);
                cApi.setAuthorizer("admin");
                cApi.setAuthorizeTime(new Date());
                consApis.add(cApi);
            }
        }
        consumerApiRepository.save(consApis);
        List<Long> apiList = new ArrayList<>();
        // Any granted API missing from the requested list is revoked.
        for (ApiInfo api : apiBeAuth) {
            if (!apiForAuthorize.contains(api)) {
                apiList.add(api.getApiId());
            }
        }
        if (CollectionUtils.isNotEmpty(apiList)) {
            consumerApiRepository.deleteByApiConsumerInfoCIdAndApiInfoApiIdIn(cId, apiList);
        }
    }

    @Override
    public ApiConsumerInfo findByCId(Long cId) {
        return apiConsumerInfoRepository.findOne(cId);
    }

    @CacheEvict(value = {CACHE_KEY_CONSUMER, CACHE_KEY_CONSUMER_API, CACHE_KEY_CONSUMER_API_POLICY},
            allEntries = true)
    @Override
    public void cancelAuthorizeForApiConsumer(Long cId, Long apiId) {
        // Removes one consumer-API grant and clears all three caches, since authorization results
        // and policy lists for that pair may be cached.
        ConsumerApi consumerApi = consumerApiRepository.findByApiConsumerInfoCIdAndApiInfoApiId(cId,
                apiId);
        consumerApiRepository.delete(consumerApi);
    }

    @Override
    public ApiConsumerInfo findByCName(String cName) {
        return apiConsumerInfoRepository.findBycName(cName);
    }

    /**
     * Attaches the same comma-joined policy list to the consumer's grant for each API in apiIds,
     * replacing what the grant held, as far as applicationPolicy does.
     */
    @Transactional
    @CacheEvict(value = CACHE_KEY_CONSUMER_API_POLICY, allEntries = true)
    @Override
    public void applicationConsumerHaveApiPolicy(Long consumerId, List<Long> apiIds,
            List<Long> policyIds) throws NotExistsException {
        // The consumer and every policy id are checked before any write, so a single unknown id
        // throws NotExistsException and changes nothing.
        if (!apiConsumerInfoRepository.exists(consumerId)) {
            throw new NotExistsException("", "API Consumer");
        }
        for (Long policyId : policyIds) {
            if (!policyRepository.exists(policyId)) {
                throw new NotExistsException("", "policy");
            }
        }
        for (Long apiId : apiIds) {
            // For example, policy ids [4, 7] become "4,7", the format
            // findPoliciesByConsumerHaveApi splits again.
            String policies = Joiner.on(",").join(policyIds);
            consumerApiRepository.applicationPolicy(consumerId, apiId, policies);
        }
    }

    /**
     * Cached per consumer and API pair, for example "3_12"; applicationConsumerHaveApiPolicy
     * clears this cache when policies change.
     */
    @Cacheable(value = CACHE_KEY_CONSUMER_API_POLICY,
            key = "#consumerId + '_' + #apiId")
    @Override
    public List<Policy> findPoliciesByConsumerHaveApi(Long consumerId, Long apiId) {
        ConsumerApi c = consumerApiRepository.findByApiConsumerInfoCIdAndApiInfoApiId(consumerId, apiId);
        // An empty list is returned when no grant exists or the grant has no policy text.
        if (c == null) {
            return Collections.emptyList();
        }
        String p = c.getPolicy();
        if (p == null || StringUtils.isEmpty(p)) {
            return Collections.emptyList();
        }
        // Splits the stored list on commas and trims each part, so "4, 7" gives ids 4 and 7, then
        // loads those policies.
        List<Long> policyIds = Splitter.on(",").trimResults().splitToList(p).stream()
                .map(s -> Long.parseLong(s)).collect(Collectors.toList());
        return findPoliciesByPolicyIds(policyIds);
    }

    @Override
    public List<Policy> findPoliciesByPolicyIds(List<Long> policyIds) {
        return policyRepository.findPoliciesByIdIn(policyIds);
    }

    @Override
    public List<ApiConsumerInfo> findApiConsumerIds(List<Long> ids){
        return apiConsumerInfoRepository.findAll(ids);
    }

    /**
     * Registers an OAuth2 client for each consumer and stamps its creation time, then saves all
     * consumers in one call; unlike save, nothing is written to the cache.
     */
    @Override
    public void saveAll(List<ApiConsumerInfo> apiConsumerInfos) {
        for (ApiConsumerInfo apiConsumer : apiConsumerInfos) {
            BaseClientDetails clientDetails = new BaseClientDetails();
            clientDetails.setClientId(apiConsumer.getAppKey());
            clientDetails.setClientSecret(apiConsumer.getAppSecret());
            apiConsumer.setCreateTime(new Date());
            jdbcClientDetailsInfoService.addClientDetails(clientDetails);
        }
        apiConsumerInfoRepository.save(apiConsumerInfos);

    }

    /**
     * Filters by app key and name through the specification, newest first.
     */
    @Transactional(readOnly = true)
    @Override
    public Page<ApiConsumerInfo> findApiConsumerInfosByFilterConditions(final String appKey,
                                                                        final String cName, final int start, final int limit){
        Sort sort=new Sort(Sort.Direction.DESC, "createTime");
        // start is a one-based page number while PageRequest counts from zero; start 1 with limit
        // 10 returns the ten newest matches.
        Pageable pageable = new PageRequest(start-1,limit,sort);
        Page<ApiConsumerInfo> apiConsumerInfo = apiConsumerInfoRepository.findAll(
                ApiConsumerFilterSpecification.apiConsumerFilter(appKey, cName), pageable);
        return apiConsumerInfo;
    }

    @Override
    public List<ApiConsumerInfo> findByAppKeyLikeOrderByCreateTime (String appKey){
        return apiConsumerInfoRepository.findByAppKeyLikeOrderByCreateTime(appKey);
    }

    @Override
    public List<ApiConsumerInfo> findByCNameLikeOrderByCreateTime (String cName){
        return apiConsumerInfoRepository.findByCNameLikeOrderByCreateTime(cName);
    }

    /**
     * Creates a consumer: rejects a name already in use, assigns a fresh app key and a new secret,
     * then hands off to save for the OAuth2 client and persistence.
     */
    @Transactional
    @Override
    public ApiConsumerInfo add(ApiConsumerInfo apiConsumer) throws ExistException {
        if (verifyNameExist(null, apiConsumer.getcName())) {
            throw new ExistException("The api consumer name is exists.", "API Consumer name");
        }
        apiConsumer.setAppKey(this.getAppKey());
        apiConsumer.setCreateTime(new Date());
        // The secret has 20 characters, letters and digits only, taken from the shared
        // SecureRandom.
        apiConsumer.setAppSecret(RandomStringUtils.random(20, 0, 0, true, true, null, SECRET_RANDOM));
        return save(apiConsumer);
    }

    /**
     * Adds grants for the listed APIs the consumer does not already hold; unlike
     * authorizeApiForConsumer it never revokes existing grants.
     */
    @CacheEvict(value = CACHE_KEY_CONSUMER_API, allEntries = true)
    @Transactional(isolation = Isolation.SERIALIZABLE)
    @Override
    public void authorize(Long consumerId, List<Long> apiIds) {
        ApiConsumerInfo apiConsumer = findApiConsumerById(consumerId);
        List<ConsumerApi> consumerApis = consumerApiRepository.findByApiConsumerInfoCId(consumerId);
        List<ApiInfo> authorizedApi = new ArrayList<>();

        for (ConsumerApi consApi : consumerApis) {
            authorizedApi.add(consApi.getApiInfo());
        }
        List<ApiInfo> apiForAuthorize = apiInfoRepository.findByApiIdIn(apiIds);
        List<ConsumerApi> unauthorizedApi = new ArrayList<>();
        for (ApiInfo api : apiForAuthorize) {
            if (!authorizedApi.contains(api)) {
                ConsumerApi cApi = new ConsumerApi();
                cApi.setApiInfo(api);
                cApi.setApiConsumerInfo(apiConsumer);
                cApi.setAuthorizer("admin");
                cApi.setAuthorizeTime(new Date());
                unauthorizedApi.add(cApi);
            }
        }
        consumerApiRepository.save(unauthorizedApi);
    }

    @Transactional
    @Override
    public ApiConsumerInfo resetAppSecret(Long id) throws NotExistsException {
        // Loads the consumer, replaces its secret with a fresh one, and goes through the
        // self-reference so the cache update on resetAppSecret(ApiConsumerInfo) takes effect.
        ApiConsumerInfo c = findApiConsumerById(id);
        if (c == null) {
            throw new NotExistsException("Api consumer does not exist.", "API Consumer");
        }
        c.setAppSecret(RandomStringUtils.random(20, 0, 0, true, true, null, SECRET_RANDOM));
        return apiConsumerInfoService.resetAppSecret(c);
    }

    /**
     * Returns whether the consumer holds a grant for apiId by looking for the id in getApiInfos;
     * the result is cached per pair, for example "3_12".
     */
    @Cacheable(value = CACHE_KEY_CONSUMER_API,
            key = "#consumerId + '_' + #apiId")
    @Override
    public boolean authencate(Long consumerId, Long apiId) {
        Set<ApiInfo> infos = getApiInfos(consumerId);
        // A consumer with no grants is always refused.
        if(CollectionUtils.isEmpty(infos)){
            return false;
        }
        if(infos.stream().anyMatch(e -> e.getApiId().equals(apiId))){
           return true;
        }
        return false;
    }

    @Override
    public String autoCalculateDomainId(MultiValueMap<String, String> header) throws BicInvokeException,
                                                    BicNetDomainMatchException {
        // Only the first header value is used; without the header the request cannot be matched to
        // a domain and an exception is thrown.
        List<String> xForwardedHosts = header.get(X_FORWARDED_HOST);
        if (xForwardedHosts == null) {
            throw new BicNetDomainMatchException("query net domain from bic not matched. no " + X_FORWARDED_HOST + " header");
        }
        String xForwardedHost = xForwardedHosts.get(0).trim();
        String[] tokenized = xForwardedHost.split(":");
        String xForwardedIp = tokenized[0];
        return getMatchDomainId(xForwardedIp);
    }

    /**
     * 寻找一个匹配的网域id
     * @param hostIp
     */
    private String getMatchDomainId(String hostIp) throws BicInvokeException, BicNetDomainMatchException {
        // Looks for an address whose IP equals hostIp among those the net-domain service returns,
        // and returns that address's domain id. If several match, findAny may return any of them;
        // with none, BicNetDomainMatchException is thrown.
        List<ServiceNetDomain.Address> addressList = netDomainService.getArtemisAndNginxNetAddress();
        Optional<ServiceNetDomain.Address> optionalAddress = addressList.stream()
                .filter(e -> e.getIp().equals(hostIp))
                .findAny();
        if (optionalAddress.isPresent()) {
            return optionalAddress.get().getDomainId();
        }
        throw new BicNetDomainMatchException("query net domain from bic not matched. hostIp:" + hostIp);
    }

}
