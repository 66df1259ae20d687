package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.exception.ApiProviderHasApiException;
import com.hikvision.artemis.apimanager.exception.ProviderNameExistException;
import com.hikvision.artemis.apimanager.exception.ProviderServiceIdExistException;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.error.exception.NotExistsException;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * 后端服务商信息
 */
public interface ApiProviderInfoService {

    /**
     * Cache key for provider data; it must differ from ApiInfoService.CACHE_KEY and
     * CommonConfigService.CACHE_KEY so the caches do not overwrite each other.
     */
    String CACHE_KEY = "artemis:cache:provider";
    /**
     * 保存后端服务商
     *
     * @param ApiProviderInfo
     * @return
     */
    ApiProviderInfo save(ApiProviderInfo ApiProviderInfo) throws ProviderNameExistException, ProviderServiceIdExistException;

    /**
     * 查询所有后端服务商
     *
     * @return
     */
    List<ApiProviderInfo> findAllApiProviders();

    /**
     * 根据Id 查询后端服务商
     *
     * @param providerId
     * @return
     */
    ApiProviderInfo findApiProviderBypId(Long providerId);

    /**
     * 根据ids 删除后端服务
     *
     * @param providerIds
     */
    void deleteProviderInfoIds(List<Long> providerIds);

    /**
     * 判断服务id能否使用
     *
     * @param appId
     * @return 存在true，不存在false
     */
    boolean verifyServiceId(String appId);

    /**
     * Paged overload of findAllApiProviders(); the page and size come from the pageable argument,
     * while the no-argument form returns every provider.
     */
    Page<ApiProviderInfo> findAllApiProviders(Pageable pageable);

    /**
     * Update provider info.
     *
     * @param ApiProviderInfo the info to update
     * @return
     * @throws ProviderNameExistException     the provider name to be updated has been exist
     * @throws ProviderServiceIdExistException the service id to be updated has been exist
     */
    ApiProviderInfo update(ApiProviderInfo ApiProviderInfo)
        throws ProviderNameExistException, ProviderServiceIdExistException;

    /**
     * 根据名称查询后端服务商
     * @param providerName
     * @return
     */
    ApiProviderInfo findByName(String providerName);

    /**
     * Find by serviceId.
     * @param serviceId
     * @return
     */
    ApiProviderInfo findApiProvideInfoByServiceId(String serviceId);

    /**
     * Check provider before delete.
     * @param providerId provider id
     * @throws NotExistsException 提供商不存在
     * @throws ApiProviderHasApiException 提供商下含有Api
     */
    void checkBeforeDelete(Long providerId) throws NotExistsException, ApiProviderHasApiException;

    /**
     * Check providers before delete.
     * @param providerIds providers id list
     * @throws NotExistsException 提供商不存在
     * @throws ApiProviderHasApiException 提供商下含有Api
     */
    void checkBeforeDelete(List<Long> providerIds) throws NotExistsException, ApiProviderHasApiException;

    /**
     * Delete provider's.
     * @param providerIds providers id list
     * @throws NotExistsException 提供商不存在
     * @throws ApiProviderHasApiException 提供商下含有Api
     */
    void checkAndDelete(List<Long> providerIds) throws NotExistsException, ApiProviderHasApiException;

    /**
     * Delete provider self.
     * @param provider provider info
     */
    void delete(ApiProviderInfo provider);
}
