package com.hikvision.artemis.oauth2.repository;

import com.hikvision.artemis.oauth2.model.ClientDetailsInfo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * clientId信息DAO
 */
@Repository
public interface ClientDetailsInfoRepository
        extends JpaRepository<ClientDetailsInfo, String>, JpaSpecificationExecutor<ClientDetailsInfo> {
    /**
     * 根据客户端id获取数据
     * @param clientId clientId
     * @return ClientDetailsInfo
     */
    Optional<ClientDetailsInfo> findOneByClientId(String clientId);
}
