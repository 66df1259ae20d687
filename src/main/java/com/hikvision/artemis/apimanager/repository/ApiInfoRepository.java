package com.hikvision.artemis.apimanager.repository;

import com.hikvision.artemis.apimanager.model.ApiInfo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * 类ApiInfoRepository.java的实现描述：apiInfo仓储类
 */
@Repository
public interface ApiInfoRepository extends JpaRepository<ApiInfo, Long>, JpaSpecificationExecutor<ApiInfo> {

    /**
     * 根据分组ID查询API分页信息
     *
     * @param groupId 分组ID
     * @param pageable page对象
     * @return ApiInfo page
     */
    Page<ApiInfo> findByApiGroupInfoGroupId(Long groupId, Pageable pageable);

    /**
     * 根据groupId查询api信息
     *
     * @param groupId 分组ID
     * @return apiInfoList
     */
    List<ApiInfo> findByApiGroupInfoGroupId(Long groupId);

    /**
     * 根据apiId列表查询Api信息列表
     *
     * @param apiIds apiId列表
     * @return apiInfoList
     */
    List<ApiInfo> findByApiIdIn(List<Long> apiIds);

    /**
     * 根据apiId列表删除Api信息列表
     *
     * @param apiIds apiId列表
     */
    void deleteByApiIdIn(List<Long> apiIds);

    /**
     * 根据apiName查询API信息
     *
     * @param apiName API名称
     * @return ApiInfo
     */
    ApiInfo findByApiName(String apiName);

    /**
     * 根据URL路径查询API信息
     *
     * @param path URL路径
     * @return ApiInfoList
     */
    List<ApiInfo> findByPath(String path);

    /**
     * 根据Api Name查询其信息
     *
     * @param apiName api名称
     * @return ApiInfo
     */
    ApiInfo findOneByApiName(String apiName);

    /**
     * 根据后端地址前缀查询API信息
     *
     * @param backendUrl 后端服务地址
     * @return ApiInfoList
     */
    List<ApiInfo> findByBackendurlLikeIgnoreCase(String backendUrl);

    /**
     * 根据路径前缀查询接口信息
     *
     * @param path 路径前缀
     * @return ApiInfoList
     */
    List<ApiInfo> findByPathLikeIgnoreCase(String path);
}
