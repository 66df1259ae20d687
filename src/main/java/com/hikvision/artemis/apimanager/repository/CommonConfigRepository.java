package com.hikvision.artemis.apimanager.repository;

import com.hikvision.artemis.apimanager.model.CommonConfig;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * 类CommonConfigRepository.java的实现描述：通用配置仓储类
 */
@Repository
public interface CommonConfigRepository extends JpaRepository<CommonConfig, Long>,
    JpaSpecificationExecutor<CommonConfig> {

    /**
     * 根据配置Key查询通用配置信息
     *
     * @param configKey 配置Key
     * @return 通用配置信息
     */
    CommonConfig findByConfigKey(String configKey);
}
