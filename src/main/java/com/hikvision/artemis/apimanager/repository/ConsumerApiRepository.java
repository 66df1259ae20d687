package com.hikvision.artemis.apimanager.repository;

import com.hikvision.artemis.apimanager.model.ConsumerApi;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类ConsumerApiRepository.java的实现描述：ConsumerAndApi关系表
 */
@Repository
public interface ConsumerApiRepository extends JpaRepository<ConsumerApi, Long>,
    JpaSpecificationExecutor<ConsumerApi> {

    /**
     * 根据Consumer ID查询CunsumerApi信息
     *
     * @param appId      consumer ID
     * @return ConsumerApi 授权的接口List
     */
    @Query(value = "select consumerApi from ConsumerApi consumerApi where consumerApi.apiConsumerInfo.cId = ?1")
    List<ConsumerApi> findByApiConsumerInfoCId(Long appId);

    /**
     * 分页查询
     *
     * @param appId      consumer ID
     * @param pageable   page对象
     * @return ConsumerApi page
     */
    @Query(value = "select consumerApi from ConsumerApi consumerApi where consumerApi.apiConsumerInfo.cId = ?1")
    Page<ConsumerApi> findByApiConsumerInfoCId(Long appId, Pageable pageable);

    /**
     * 查询ConsumerApi
     *
     * @param appId consumer ID
     * @param apiId api ID
     * @return ConsumerApi
     */
    @Query(value = "select consumerApi from ConsumerApi consumerApi where consumerApi.apiConsumerInfo.cId = ?1 "
        + "and consumerApi.apiInfo.apiId = ?2")
    ConsumerApi findByApiConsumerInfoCIdAndApiInfoApiId(Long appId, Long apiId);

    /**
     * 删除consumerApi表
     *
     * @param apiIds apiId列表
     */
    void deleteByApiInfoApiIdIn(List<Long> apiIds);

    /**
     * 删除consumer列表
     *
     * @param cIds consumer id列表
     */
    @Modifying
    @Transactional
    @Query(value = "delete from ConsumerApi consumerApi where consumerApi.apiConsumerInfo.cId in :cIds ")
    void deleteByApiConsumerInfoCIdIn(@Param(value = "cIds") List<Long> cIds);

    /**
     * 批量解除授权信息
     *
     * @param cId    consumer id
     * @param apiIds api id列表
     */
    @Modifying
    @Transactional
    @Query(value = "delete from ConsumerApi consumerApi where "
        + "consumerApi.apiConsumerInfo.cId = :cId and consumerApi.apiInfo.apiId in :apiIds")
    void deleteByApiConsumerInfoCIdAndApiInfoApiIdIn(@Param(value = "cId") Long cId,
        @Param(value = "apiIds") List<Long> apiIds);

    /**
     * 修改策略
     *
     * @param cId      consumer id
     * @param apiId    api id
     * @param policies 策略
     */
    @Modifying
    @Query(value = "update ConsumerApi ca set ca.policy =:policies where ca.apiConsumerInfo.cId =:cId and "
        + "ca.apiInfo.apiId =:apiId")
    void applicationPolicy(@Param("cId") Long cId, @Param("apiId") Long apiId,
        @Param("policies") String policies);
}
