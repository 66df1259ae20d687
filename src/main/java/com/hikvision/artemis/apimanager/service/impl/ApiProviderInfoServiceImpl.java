/*
 * Creates, updates, looks up and deletes service provider records, and refuses a duplicate name or
 * serviceId. Records are kept by the repository, while a Redis-backed cache region keyed by
 * serviceId is kept in step through cache annotations and direct key deletion. On update, a
 * changed address or serviceId pushes a route change for each of the provider's APIs, either
 * in-process or as a Redis message under the "cluster" profile. The Ribbon load balancer is then
 * refreshed and a modification event is published. Deletion first checks that each provider exists
 * and owns no APIs.
 */
package com.hikvision.artemis.apimanager.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.hikvision.artemis.apimanager.exception.ApiProviderHasApiException;
import com.hikvision.artemis.apimanager.exception.ProviderNameExistException;
import com.hikvision.artemis.apimanager.exception.ProviderServiceIdExistException;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;
import com.hikvision.artemis.apimanager.repository.ApiProviderInfoRepository;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.apimanager.service.ZuulRouteSyncService;
import com.hikvision.artemis.apimanager.service.event.ProviderModifyEvent;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.netflix.loadbalancer.ILoadBalancer;
import com.netflix.loadbalancer.ZoneAwareLoadBalancer;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Class ApiProviderInfoServiceImpl
 * description 业务提供方信息服务接口实现类
 */
@Service
@Transactional
public class ApiProviderInfoServiceImpl implements ApiProviderInfoService {
    
    @Autowired
    private ApiProviderInfoRepository apiProviderInfoRepository;
    
    @Autowired
    private ApiInfoRepository apiInfoRepository;
    
    @Autowired
    private ZuulRouteSyncService zuulRouteSyncService;
    
    /**
     * Compared with "cluster" in update to choose between updating routes in-process and
     * publishing them on a Redis channel.
     */
    @Value("${spring.profiles.active}")
    private String active;
    
    @Autowired
    private RedisTemplate redisTemplate;
    
    @Autowired
    private ApiProviderInfoService apiProviderInfoService;
    
    @Autowired
    private SpringClientFactory clientFactory;
    
    @Autowired
    private ApplicationEventPublisher publisher;
    
    /**
     * The name is checked before the serviceId, so a record clashing on both raises
     * ProviderNameExistException. With no id given, any existing match counts as taken. The saved
     * entity is then put in the cache under its serviceId.
     */
    @Override
    @CachePut(value = "artemis:cache:provider", key = "#apiProviderInfo.serviceId")
    public ApiProviderInfo save(ApiProviderInfo apiProviderInfo) throws ProviderNameExistException, ProviderServiceIdExistException {
        if (!checkNameAvailable(apiProviderInfo.getpName())) {
            throw new ProviderNameExistException();
        }
    
        if (!checkServiceIdAvailable(apiProviderInfo.getServiceId())) {
            throw new ProviderServiceIdExistException();
        }
        apiProviderInfo.setUpdateTime(new Date());
        return apiProviderInfoRepository.save(apiProviderInfo);
    }
    
    @Override
    public List<ApiProviderInfo> findAllApiProviders() {
        return apiProviderInfoRepository.findAll();
    }
    
    @Override
    public void deleteProviderInfoIds(List<Long> apiProviderList) {
        apiProviderInfoRepository.deleteByPIdIn(apiProviderList);
    }
    
    @Override
    public ApiProviderInfo findApiProviderBypId(Long pId) {
        return apiProviderInfoRepository.findOne(pId);
    }
    
    /**
     * Returns true when the serviceId is already in use, the opposite sense of
     * checkServiceIdAvailable.
     */
    @Override
    public boolean verifyServiceId(String serviceId) {
        ApiProviderInfo apiProviderInfo = apiProviderInfoRepository.findByServiceId(serviceId);
        if (apiProviderInfo != null) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public Page<ApiProviderInfo> findAllApiProviders(Pageable pageable) {
        return apiProviderInfoRepository.findAll(pageable);
    }
    
    @Override
    @Transactional
    public ApiProviderInfo update(ApiProviderInfo apiProviderInfo) throws ProviderNameExistException, ProviderServiceIdExistException {
        ApiProviderInfo old = apiProviderInfoRepository.findOne(apiProviderInfo.getpId());
        if (old == null) {
            throw new IllegalArgumentException("The provider is not exists.");
        }
        // Passing the provider's own pId lets it keep its current name and serviceId; only a match
        // on another record is rejected.
        if (!checkNameAvailable(apiProviderInfo.getpId(), apiProviderInfo.getpName())) {
            throw new ProviderNameExistException();
        }
        if (!checkServiceIdAvailable(apiProviderInfo.getpId(), apiProviderInfo.getServiceId())) {
            throw new ProviderServiceIdExistException();
        }
        // Captured before the setters below, because old is the same instance that gets mutated
        // and saved.
        String oldAddress = old.getAddress();
        String oldServiceId = old.getServiceId();
        
        // Only these five fields are copied from the argument; any other field it carries is
        // ignored.
        old.setServiceId(apiProviderInfo.getServiceId());
        old.setpName(apiProviderInfo.getpName());
        old.setAddress(apiProviderInfo.getAddress());
        old.setUpdateTime(new Date());
        old.setEnableAutoAddressing(apiProviderInfo.getEnableAutoAddressing());
        
        ApiProviderInfo result = apiProviderInfoRepository.save(old);
    
        // On a serviceId change, for example "a" to "b", the entry under "a" is dropped here and
        // the one under "b" on the next step. Neither key is left holding stale data.
        if (!Objects.equals(oldServiceId, old.getServiceId())) {
            redisTemplate.delete("artemis:cache:provider:" + oldServiceId);
        }
    
        //删除修改后的服务提供方缓存
        redisTemplate.delete("artemis:cache:provider:" + result.getServiceId());
    
        // Routes are rebuilt only if the address or the serviceId changed. Each API's cached
        // entry, keyed by apiName, is evicted either way.
        if (!StringUtils.equals(oldAddress, old.getAddress()) || !Objects.equals(oldServiceId, old.getServiceId())) {
            for (ApiInfo apiInfo : old.getApiInfos()) {
                redisTemplate.delete("artemis:cache:api:" + apiInfo.getApiName());
                // Outside the cluster profile, the local route table is updated directly. In
                // cluster, a JSON message with operate "update" and the API's name, serviceId and
                // path goes to "routes_topic" for its subscribers.
                if (!active.equals("cluster")) {
                    zuulRouteSyncService.updateRibbonRoute(apiInfo);
                } else {
                    String routeMessage = JSON.toJSONString(ImmutableMap.of(
                            "operate", "update",
                            "data", ImmutableMap.of(
                                    "apiName", apiInfo.getApiName(),
                                    "serviceId", apiInfo.getApiProviderInfo().getServiceId(),
                                    "path", apiInfo.getPath()
                            )
                    ));
                    redisTemplate.convertAndSend("routes_topic", routeMessage);
                }
            }
        }
    
        //刷新提供方路由负载均衡列表
        refreshAddress(result.getServiceId());
    
        //发布服务提供方修改事件
        publisher.publishEvent(new ProviderModifyEvent(this, result.getServiceId(), result.getpId()));
        return result;
    }
    
    @Override
    public ApiProviderInfo findByName(String name) {
        return apiProviderInfoRepository.findBypName(name);
    }
    
    /**
     * Results are cached by serviceId, but only when reached through the Spring proxy.
     */
    @Override
    @Cacheable(value = "artemis:cache:provider", key = "#serviceId")
    public ApiProviderInfo findApiProvideInfoByServiceId(String serviceId) {
        return apiProviderInfoRepository.findByServiceId(serviceId);
    }
    
    /**
     * Throws NotExistsException for an unknown id and ApiProviderHasApiException when the provider
     * still owns any APIs.
     */
    @Override
    public void checkBeforeDelete(Long id) throws NotExistsException, ApiProviderHasApiException {
        ApiProviderInfo info = findApiProviderBypId(id);
        if (info == null) {
            throw new NotExistsException("The provider is not exists.", "Provider");
        }
        if (!info.getApiInfos().isEmpty()) {
            throw new ApiProviderHasApiException(info.getpId());
        }
    }
    
    @Override
    public void checkBeforeDelete(List<Long> ids) throws NotExistsException, ApiProviderHasApiException {
        // Stops at the first id that fails, so an empty list passes trivially.
        for (Long id : ids) {
            this.checkBeforeDelete(id);
        }
    }
    
    @Override
    @Transactional(isolation = Isolation.READ_COMMITTED)
    public void checkAndDelete(List<Long> ids) throws NotExistsException, ApiProviderHasApiException {
        // Every id is validated before any is deleted, so one bad id throws and leaves all of them
        // in place.
        this.checkBeforeDelete(ids);
        for (Long id : ids) {
            ApiProviderInfo p = findApiProviderBypId(id);
            // Re-read after the checks, and skipped if the row is gone by then.
            if (p != null) {
                //走缓存代理的删除
                apiProviderInfoService.delete(p);
            }
        }
    }
    
    /**
     * The eviction key comes from the argument's serviceId, and the entry is evicted after the
     * method returns. If the method throws, the entry stays.
     */
    @Override
    @CacheEvict(value = "artemis:cache:provider", key = "#info.serviceId")
    public void delete(ApiProviderInfo info) {
        // Reloaded by pId so that the entity deleted is the managed one, not the caller's
        // instance.
        ApiProviderInfo p = findApiProviderBypId(info.getpId());
        if (p != null) {
            //从数据库删除
            apiProviderInfoRepository.delete(p);
    
        }
    }
    
    /**
     * 刷新提供方路由负载均衡列表
     *
     * @param serviceId 路由id
     */
    private void refreshAddress(String serviceId) {
        // A blank serviceId has no Ribbon client to refresh.
        if (StringUtils.isBlank(serviceId)) {
            return;
        }
        // Only a ZoneAwareLoadBalancer is asked to re-pull its server list, so the new address
        // takes effect. Any other balancer type is left as is.
        ILoadBalancer lb = clientFactory.getLoadBalancer(serviceId);
        if (lb != null && lb instanceof ZoneAwareLoadBalancer) {
            ((ZoneAwareLoadBalancer) lb).updateListOfServers();
        }
    }
    
    /**
     * 校验服务提供方名称是否可用
     *
     * @param id   服务提供方ID
     * @param name 服务提供方名称
     * @return boolean 名称是否可用
     */
    private boolean checkNameAvailable(Long id, String name) {
        // A name is available when no record has it or the holder is this same pId. For example,
        // with the name owned by pId 5, id 5 gives true, id 7 gives false, and null gives false.
        ApiProviderInfo info = findByName(name);
        if (info == null) {
            return true;
        }
        return info.getpId().equals(id);
    }
    
    /**
     * 校验服务提供方名称是否可用
     *
     * @param name 服务提供方名称
     * @return boolean 名称是否可用
     */
    private boolean checkNameAvailable(String name) {
        // A null id makes any existing holder of the name count as a clash, which is what a create
        // needs.
        return checkNameAvailable(null, name);
    }
    
    /**
     * 校验服务提供方serviceId是否可用
     *
     * @param id        服务提供方ID
     * @param serviceId 服务提供方serviceId
     * @return boolean serviceId名称是否可用
     */
    private boolean checkServiceIdAvailable(Long id, String serviceId) {
        // Called on this rather than through the proxy, so @Cacheable does not apply and the
        // repository is always queried.
        ApiProviderInfo info = findApiProvideInfoByServiceId(serviceId);
        if (info == null) {
            return true;
        }
        return info.getpId().equals(id);
    }
    
    /**
     * 校验服务提供方serviceId是否可用
     *
     * @param serviceId 服务提供方serviceId
     * @return boolean serviceId名称是否可用
     */
    private boolean checkServiceIdAvailable(String serviceId) {
        // As with names, a null id rejects every existing holder of the serviceId.
        return checkServiceIdAvailable(null, serviceId);
    }
    
}
