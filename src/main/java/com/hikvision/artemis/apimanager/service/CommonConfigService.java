package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.model.CommonConfig;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;

/**
 * 通用配置接口
 *
 */
public interface CommonConfigService {
    /**
     * Cache key for common config entries; it is kept apart from the api and provider keys in the
     * same "artemis:cache:" namespace.
     */
    String CACHE_KEY = "artemis:cache:commonconfig";

    /**
     * 根据key查询配置
     * @param key
     * @return
     */
    CommonConfig findByConfigKey(String key);

    /**
     * 保存
     * @param commonConfig
     * @return
     */
    CommonConfig save(CommonConfig commonConfig) throws ExistException ;

    /**
     * 修改
     * @param commonConfig
     * @return
     */
    CommonConfig update(CommonConfig commonConfig) throws NotExistsException;


    /**
     * 保存或修改根据key
     * @param key
     * @param value
     * @return
     */
    CommonConfig saveOrUpdateByKeyAndValue(String key,String value);

}
