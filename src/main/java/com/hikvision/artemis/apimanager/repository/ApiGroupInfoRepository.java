package com.hikvision.artemis.apimanager.repository;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * 类ApiGroupInfoRepository.java的实现描述：API分组仓储类
 */
@Repository
public interface ApiGroupInfoRepository extends JpaRepository<ApiGroupInfo, Long>,
    JpaSpecificationExecutor<ApiGroupInfo> {

    /**
     * 根据父亲ID查询分组
     *
     * @param parentId 父亲ID
     * @return ApiGroupInfoList
     */
    List<ApiGroupInfo> findByParentIdOrderByWeightAsc(Long parentId);

    /**
     * 根据分组ID删除分组信息
     *
     * @param groupId 分组ID
     */
    void deleteByGroupIdIn(List<Long> groupId);

    /**
     * 查询分组列表
     *
     * @param groupIds 分组ID列表
     * @return ApiGroupInfoList
     */
    List<ApiGroupInfo> findByGroupIdIn(List<Long> groupIds);


    /**
     * 根据分组名称和父亲ID查询分组id
     *
     * @param parentId  父亲ID
     * @param groupName 分组名称
     * @return 分组ID列表
     */
    List<Long> findGroupIdByParentIdAndGroupName(Long parentId, String groupName);

    /**
     * 根据groupId前缀或者groupId查询分组
     *
     * @param groupId     groupId+"-%"
     * @param proviewTree 根groupId
     * @return ApiGroupInfoList
     */
    List<ApiGroupInfo> findByTreePathLikeOrTreePath(String groupId, String proviewTree);

    /**
     * 根据分组名称和分组父亲ID查询分组
     *
     * @param groupName 分组名称
     * @param parentId  分组父亲ID
     * @return ApiGroupInfo List
     */
    List<ApiGroupInfo> findByParentIdAndGroupName(Long parentId, String groupName);

    /**
     * 分页查询组信息，不含接口信息
     *
     * @param pageable page
     * @return page result
     */
    @Query(value = "select new ApiGroupInfo (g.groupId,g.groupName,g.description,g.createTime,g.parentId,g"
        + ".treePath,g.weight,g.status) from ApiGroupInfo g")
    Page<ApiGroupInfo> findAllWithoutApiInfoPageable(Pageable pageable);

    /**
     * 根据groupId查询接口数量
     *
     * @param groupId 分组ID
     * @return 接口数量
     */
    @Query(value = "select g.apiInfos.size from ApiGroupInfo g where g.groupId = ?1")
    int findApiInfoCount(Long groupId);
}
