package com.hikvision.artemis.configcenter.repository;

import com.hikvision.artemis.configcenter.model.ConsumerParam;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 客户端连接秘钥表的增删改查操作类
 *
 */
@Repository
public interface ConsumerParamRepository extends JpaRepository<ConsumerParam, Long>,
        JpaSpecificationExecutor<ConsumerParam> {

    /**
     * Delete by consumer id
     *
     * @param cIds C id list
     */
    @Modifying
    @Query(value = "delete from consumer_param c where c_id in :ids", nativeQuery = true)
    void deleteByCIdIn(@Param("ids") List<Long> cIds);

}
