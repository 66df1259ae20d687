package com.hikvision.artemis.apimanager.repository;

import com.hikvision.artemis.apimanager.model.ApiProviderInfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

/**
 * 类ApiProviderInfoRepository.java的实现描述：API提供方仓储类
 */
public interface ApiProviderInfoRepository extends JpaRepository<ApiProviderInfo, Long>,
    JpaSpecificationExecutor<ApiProviderInfo> {

    /**
     * 根据名称查询API提供方
     *
     * @param pName 名称
     * @return ApiProviderInfo
     */
    ApiProviderInfo findBypName(String pName);

    /**
     * 根据主键删除API提供方
     *
     * @param pId 主键
     */
    void deleteByPIdIn(List<Long> pId);

    /**
     * 根据service ID查询API提供方
     *
     * @param serviceId service ID
     * @return ApiProviderInfo
     */
    ApiProviderInfo findByServiceId(String serviceId);
}
