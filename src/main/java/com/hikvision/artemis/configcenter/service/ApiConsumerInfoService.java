package com.hikvision.artemis.configcenter.service;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ConsumerApi;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.artemis.exception.BicNetDomainMatchException;
import com.hikvision.artemis.policy.model.Policy;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.util.MultiValueMap;

/**
 * Service for API consumers (callers identified by an appKey and appSecret), their API
 * authorizations and the policies attached to each authorization.
 */
public interface ApiConsumerInfoService {

    /**
     * Cache of consumers, keyed by appKey. Creating, updating or resetting a secret refreshes the
     * entry. Deleting consumers clears the whole cache.
     */
    String CACHE_KEY_CONSUMER = "artemis:cache:consumer";
    /**
     * Cache holding both the authorized API set per consumer (key "<cId>cId") and the authencate
     * result per pair (key "<consumerId>_<apiId>"). Any change to authorizations clears all
     * entries.
     */
    String CACHE_KEY_CONSUMER_API = "artemis:cache:consumerApi";
    /**
     * Cache of policies per consumer and API pair, keyed "<consumerId>_<apiId>". Assigning
     * policies, changing authorizations or deleting consumers clears all entries.
     */
    String CACHE_KEY_CONSUMER_API_POLICY = "artemis:cache:consumerApiPolicy";

    /**
     * 根据cName判断是否存在重复的consumer
     * @param cId
     * @param cName
     * @return
     */
    boolean verifyNameExist(Long cId, String cName);

    /**
     * 保存ApiConsumerInfo
     * @param apiConsumer
     * @return
     */
    ApiConsumerInfo save(ApiConsumerInfo apiConsumer);

    /**
     * 根据Id查找ApiConsumerInfo
     * @param cId 主键Id
     * @return ApiConsumerInfo
     */
    ApiConsumerInfo findApiConsumerById(Long cId);

    /**
     * 更新ApiConsumerInfo
     * @param apiConsumerInfo
     * @return
     * @throws NotExistsException,ExistException
     */
    ApiConsumerInfo update(ApiConsumerInfo apiConsumerInfo) throws NotExistsException,ExistException;

    /**
     * 更新ApiConsumerInfo的密钥
     * @param apiConsumerInfo
     * @return
     */
    ApiConsumerInfo resetAppSecret(ApiConsumerInfo apiConsumerInfo);

    /**
     * 删除ApiConsumerInfo
     * @param cIdList Id集合
     */
    void deleteConsumerInfoIds(List<Long> cIdList);

    /**
     * 分页查询ApiConsumerInfo
     * @param pageable
     * @return Page<ApiConsumerInfo>
     */
    Page<ApiConsumerInfo> findAllApiConsumer(Pageable pageable);

    /**
     * 根据appKey查找ApiConsumerInfo
     * @param appKey
     * @return ApiConsumerInfo
     */
    ApiConsumerInfo findApiConsumerByappKey(String appKey);

    /**
     * 根据appKey判断ApiConsumerInfo是否存在
     * @param appKey
     * @return boolean
     */
    boolean verifyAppKeyExist(String appKey);

    /**
     * 根据调用方Id查询API
     * @param cId 调用方Id
     * @param pageable
     * @return Page<ConsumerApi>
     */
    Page<ConsumerApi> findAllApiInfos(Long cId, Pageable pageable);

    /**
     * 根据调用方Id查询API
     * @param cId 调用方Id
     * @return  Set<ApiInfo>
     */
    Set<ApiInfo> getApiInfos(Long cId);

    /**
     * 生成唯一的AppKey
     * @return appKey
     */
    String getAppKey();

    /**
     * 查询所有的ApiConsumerInfo
     * @return List<ApiConsumerInfo>
     */
    List<ApiConsumerInfo> findAllConsumerInfos();

    /**
     * 新增授权
     * @param cId 调用方Id
     * @param apiIds 新增授权接口
     */
    void authorizeApiForConsumer(Long cId, List<Long> apiIds);

    /**
     * 根据Id查找调用方
     * @param cId 调用方Id
     * @return ApiConsumerInfo
     */
    ApiConsumerInfo findByCId(Long cId);

    /**
     * 取消授权
     * @param cId 调用方Id
     * @param apiId 接口Id
     */
    void cancelAuthorizeForApiConsumer(Long cId, Long apiId);

    /**
     * 根据调用方名称查找调用方
     * @param cName
     * @return ApiConsumerInfo
     */
    ApiConsumerInfo findByCName(String cName);

    /**
     * 策略授权
     * @param consumerId 调用方Id
     * @param apiIds 接口Id集合
     * @param policyIds 策略Id集合
     */
    void applicationConsumerHaveApiPolicy(Long consumerId, List<Long> apiIds, List<Long> policyIds) throws NotExistsException;

    /**
     * 查找调用方对应接口的策略
     * @param consumerId 调用方Id
     * @param apiId 接口Id
     * @return List<Policy>
     */
    List<Policy> findPoliciesByConsumerHaveApi(Long consumerId, Long apiId);

    /**
     * 根据策略Ids查询策略
     * @param policyIds 策略Id集合
     * @return List<Policy>
     */
    List<Policy> findPoliciesByPolicyIds(List<Long> policyIds);

    /**
     * 根据调用方Id查询ApiConsumerInfo
     * @param ids 调用方Id集合
     * @return List<ApiConsumerInfo>
     */
    List<ApiConsumerInfo> findApiConsumerIds(List<Long> ids);

    /**
     * 保存ApiConsumerInfo集合
     * @param apiConsumerInfos ApiConsumerInfo集合
     */
    void saveAll(List<ApiConsumerInfo> apiConsumerInfos);


    /**
     * 条件查询
     * @param appKey
     * @param cName
     * @param start  开始页
     * @param limit
     * @return
     */
    Page<ApiConsumerInfo> findApiConsumerInfosByFilterConditions(String appKey, String cName, int start, int limit);

    /**
     * 根据appKey模糊查询
     * @param appKey
     * @return List<ApiConsumerInfo>
     */
    List<ApiConsumerInfo> findByAppKeyLikeOrderByCreateTime(String appKey);

    /**
     * 根据cName模糊查询
     * @param cName
     * @return List<ApiConsumerInfo>
     */
    List<ApiConsumerInfo> findByCNameLikeOrderByCreateTime(String cName);

    /**
     * 新建调用方
     * @param apiConsumer
     * @return ApiConsumerInfo
     */
    ApiConsumerInfo add(ApiConsumerInfo apiConsumer) throws ExistException;

    /**
     * 授权
     * @param consumerId 调用方Id
     * @param apiIds 接口Ids
     */
    void authorize(Long consumerId, List<Long> apiIds);

    /**
     * 重置密钥
     * @param id 调用方Id
     * @return ApiConsumerInfo
     * @throws NotExistsException
     */
    ApiConsumerInfo resetAppSecret(Long id) throws NotExistsException;

    /**
     * 鉴权
     * @param consumerId 调用方Id
     * @param apiId 接口Id
     * @return boolean
     */
    boolean authencate(Long consumerId, Long apiId);

    /**
     * Resolves a net domain id from the host part of the first x-forwarded-host header value.
     * Throws BicNetDomainMatchException when no known address has that IP.
     */
    String autoCalculateDomainId(MultiValueMap<String, String> header) throws BicInvokeException,
                                                    BicNetDomainMatchException;
}
