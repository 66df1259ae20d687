package com.hikvision.artemis.configcenter.repository;

import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * 客户端信息表连接的增删改查操作类
 *
 */
@Repository
public interface ApiConsumerInfoRepository extends JpaRepository<ApiConsumerInfo, Long>,
        JpaSpecificationExecutor<ApiConsumerInfo> {

    /**
     * Find by c name api consumer info.
     *
     * @param cName the c name
     * @return the api consumer info
     */
    ApiConsumerInfo findBycName(String cName);

    /**
     * Find one by app key api consumer info.
     *
     * @param appKey the app key
     * @return the api consumer info
     */
    ApiConsumerInfo findOneByAppKey(String appKey);

    /**
     * Returns every row with this app key. Use this when more than one may exist, because
     * findOneByAppKey fails if there is more than one.
     */
    List<ApiConsumerInfo> findByAppKey(String appKey);

    /**
     * This is a derived delete, so it must run inside a transaction supplied by the caller.
     */
    void deleteByCIdIn(List<Long> id);

    /**
     * Find api consumer info
     *
     * @param cIds C id list
     * @return the List.
     */
    List<ApiConsumerInfo> findByCIdIn(List<Long> cIds);

    /**
     * Find by a key like order by create time.
     *
     * @param appKey the a key
     * @return the List<ApiConsumerInfo>
     */
    List<ApiConsumerInfo> findByAppKeyLikeOrderByCreateTime(String appKey);

    /**
     * Find by user name like order by create time.
     *
     * @param userName the user name
     * @return the List<ApiConsumerInfo>
     */
    List<ApiConsumerInfo> findByCNameLikeOrderByCreateTime(String userName);

}
