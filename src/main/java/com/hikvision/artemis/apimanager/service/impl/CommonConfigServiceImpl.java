/*
 * Stores global key/value configuration rows and caches lookups by key in
 * "artemis:cache:commonconfig". findByConfigKey reads through that cache, save rejects a key that
 * already exists, update edits a row found by id and then empties the whole cache, and
 * saveOrUpdateByKeyAndValue upserts by key and writes its result into the cache. The existence
 * check reads the repository directly, so it never depends on what is cached.
 */
package com.hikvision.artemis.apimanager.service.impl;

import com.hikvision.artemis.apimanager.model.CommonConfig;
import com.hikvision.artemis.apimanager.repository.CommonConfigRepository;
import com.hikvision.artemis.apimanager.service.CommonConfigService;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Class CommonConfigServiceImpl
 * description 全局配置项服务实现类
 */
@Service
@Transactional
public class CommonConfigServiceImpl implements CommonConfigService {
    
    @Autowired
    private CommonConfigRepository commonConfigRepository;
    
    /**
     * After the first lookup a key is answered from the cache; in this class only update and
     * saveOrUpdateByKeyAndValue clear or replace those entries.
     */
    @Override
    @Cacheable(value = "artemis:cache:commonconfig", key = "#configKey")
    public CommonConfig findByConfigKey(String configKey) {
        return commonConfigRepository.findByConfigKey(configKey);
    }
    
    @Override
    public CommonConfig save(CommonConfig commonConfig) throws ExistException {
        // Keys are unique; a second save with the same key is rejected.
        if (verifyConfigKeyExist(commonConfig.getConfigKey())) {
            // The second argument labels the kind of resource that already exists.
            throw new ExistException("save new commonConfig error.Config Key:" + commonConfig.getConfigKey(), "Common Config");
        }
        return commonConfigRepository.save(commonConfig);
    }
    
    /**
     * @param configKey 配置项的key值
     * @return 是否已经存在该key
     * @MethodName verifyConfigKeyExist
     * description 验证配置项key是否存在
     */
    private boolean verifyConfigKeyExist(String configKey) {
        // Goes straight to the repository rather than through the cached findByConfigKey, so the
        // check sees the stored rows.
        CommonConfig commonConfig = commonConfigRepository.findByConfigKey(configKey);
        if (null != commonConfig) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Every cached entry is dropped, not only one, because the key itself may change here and the
     * entry under the old key would otherwise stay behind.
     */
    @Override
    @CacheEvict(value = "artemis:cache:commonconfig", allEntries = true)
    public CommonConfig update(CommonConfig commonConfig) throws NotExistsException {
        // Looked up by id, so this call may also change the key itself.
        CommonConfig oldCommonConfig = commonConfigRepository.findOne(commonConfig.getConfigId());
        if (null == oldCommonConfig) {
            // The message carries the key the caller sent, since no stored row was found to take
            // it from.
            throw new NotExistsException("modify commonConfig error.Config Key:" + commonConfig.getConfigKey(), "Common Config");
        }
        oldCommonConfig.setConfigKey(commonConfig.getConfigKey());
        oldCommonConfig.setConfigValue(commonConfig.getConfigValue());
        oldCommonConfig.setUpdateTime(new Date());
        // Returns the stored row, which keeps its original id.
        return commonConfigRepository.save(oldCommonConfig);
    }
    
    /**
     * The returned row replaces the cached entry for this key.
     */
    @CachePut(value = "artemis:cache:commonconfig", key = "#configKey")
    @Override
    public CommonConfig saveOrUpdateByKeyAndValue(String configKey, String configValue) {
        // Upsert by key. A missing key creates a row. An existing one gets only a new value and
        // time.
        CommonConfig oldCommonConfig = commonConfigRepository.findByConfigKey(configKey);
        if (null == oldCommonConfig) {
            oldCommonConfig = new CommonConfig();
            oldCommonConfig.setConfigKey(configKey);
            oldCommonConfig.setConfigValue(configValue);
            oldCommonConfig.setUpdateTime(new Date());
            return commonConfigRepository.save(oldCommonConfig);
        }
        oldCommonConfig.setConfigValue(configValue);
        oldCommonConfig.setUpdateTime(new Date());
        return commonConfigRepository.save(oldCommonConfig);
    }
}
