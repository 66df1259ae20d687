/*
 * Spring Data JPA repository for ConsumerMacIpInfo rows, offering a derived lookup by consumer id
 * and a native bulk delete by a list of consumer ids.
 */
package com.hikvision.artemis.configcenter.repository;

import com.hikvision.artemis.configcenter.model.ConsumerMacIpInfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 客户端的mac和ip表连接的增删改查操作类
 *
 */
@Repository
public interface ConsumerMacIpInfoRepository extends JpaRepository<ConsumerMacIpInfo, Long>,
        JpaSpecificationExecutor<ConsumerMacIpInfo> {

    /**
     * Find consumer mac ip info by C id.
     *
     * @param cid the C id
     * @return the ConsumerMacIpInfo
     */
    ConsumerMacIpInfo findConsumerMacIpInfoByCId(Long cid);

    @Modifying
    @Transactional
    @Query(value = "delete from consumer_mac_ip_info c where c_id in :ids", nativeQuery = true)
    void deleteByCIdIn(@Param("ids") List<Long> ids);

}
