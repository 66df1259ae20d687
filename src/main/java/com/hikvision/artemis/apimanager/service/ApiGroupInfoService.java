package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.exception.ApiGroupHasApiException;
import com.hikvision.artemis.apimanager.exception.ApiGroupHasChildrenException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentNotExistException;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * 分组service接口
 */
public interface ApiGroupInfoService {

    /**
     * 新建或更新分组，具体分组业务逻辑由实现类自行保证
     * @param apiGroupInfo 分组对象
     * @return 新建或更新后的分组对象
     */
    ApiGroupInfo save(ApiGroupInfo apiGroupInfo);

    /**
     * 查找所有分组信息，讲不包括分组下的api文档列表
     * @return 所有分组集合
     */
    List<ApiGroupInfo> findAllApiGroups();

    /**
     * 根据apiGroupId,查找分组下所有api文档
     * @param apiGroupId
     * @return
     */
    ApiGroupInfo findApiGroupById(Long apiGroupId);

    /**
     * 根据一组分组ID来删除该分组
     * @param apiGroupIds
     */
    void deleteGroupInfoIds(List<Long> apiGroupIds);

    /**
     * Collects the ApiInfo entries for the given group entity, which is passed in whole rather
     * than by id. To list a group together with its lower groups, use findGroupCascade(Long); for
     * a single group by id, ApiInfoService#findApiInfoByGroupId(Long) is the counterpart.
     */
    List<ApiInfo> getApiInfosCascaded(ApiGroupInfo apiGroupInfo);
    /**
     * 判断同级分组下面名字是否存在
     *
     * @param parentId  父级分组id
     * @param groupName 分组名称
     * @return 存在true，不存在false
     */
    boolean verifyNameExist(Long parentId, String groupName);

    /**
     * 获取指定分组集合中的分组及其下级子分组
     * @param groupIds 分组实体对应的组
     * @return 返回结构化的子父级结构
     */
    Map<?,?> returnApiGroupCascade(List<Long> groupIds);

    /**
     * 查找所有分组
     * @param pageable 分页参数
     * @return 分组分页
     */
    Page<ApiGroupInfo> findAllWithoutApiInfo(Pageable pageable);

    /**
     * 根据分组ID分页查询所属api列表，若{@code groupId=null}，则返回所有api列表；若{@code groupId<=0},则返回无分组列表
     * @param pageable 分页参数
     * @param groupId 分组ID
     * @return 分组下api列表
     */
    Page<ApiInfo> findAllApiInfos(Pageable pageable, Long groupId);

    /**
     * 器重是否有子分组
     * @return 有则true, 否则false
     */
    boolean hasChildren(Long groupId);

    /**
     * 根据父分组ID分页查询子分组列表
     * @param parentId 父分组ID
     * @param pageable 分页参数
     * @return 分组分页类
     */
    public Page<ApiGroupInfo> findPageByParentId(Long parentId, Pageable pageable);

    /**
     * 根据分组ID查询所属分组列表，以{@code groupId}开始查询
     * @param groupId 父分组ID
     * @return 分组列表
     */
    List<ApiGroupInfo> findApiGroupInfoByParentId(Long groupId);

    /**
     * 修改指定的分组
     * @param apiGroupInfo 分组实体
     * @return 修改后的分组
     */
    ApiGroupInfo modifyGroupInfo(ApiGroupInfo apiGroupInfo) throws ApiGroupParentConflictException,
            NotExistsException, ApiGroupParentNotExistException, ExistException;

    /**
     * 批量保存
     * @param groupInfos 分组集合
     */
    void saveAll(Collection<ApiGroupInfo> groupInfos);

    /**
     * 保存分组排序列表
     * @param groupInfos 分组列表
     */
    void saveGroupOrders(List<ApiGroupInfo> groupInfos);

    /**
     * 按指定排序查询所有分组实体
     * @param sort 排序
     * @return 分组集合
     */
    List<ApiGroupInfo> findAll(Sort sort);

    /**
     * 批量修改分组状态.
     * <br> 如果 <code>status</code> 为 {@link com.hikvision.artemis.apimanager.bo.ApiStatus#HIDDEN}
     * ${@link com.hikvision.artemis.apimanager.repo.jpa.ApiInfoRepository#setStatusByGroupId(List, ApiStatus)}
     * 与 ${@link com.hikvision.artemis.apimanager.service.ApiGroupInfoService#setGroupStatus(Set, ApiStatus)}
     * 之间存在循环调用
     * @param groupIds Id集合
     * @param status 分组状态
     */
    void setGroupStatus(Set<Long> groupIds, ApiStatus status);

    /**
     * 根据分组ID查询所有子分组
     * @param groupId 分组ID
     * @return 子分组集合
     */
    List<ApiGroupInfo> findChildren(Long groupId);

    /**
     * 根据groupId查找分组及下级分组
     * @param groupId
     * @return 分组集合
     */
    List<ApiGroupInfo> findGroupCascade(Long groupId);

    /**
     * 通过父分组ID及分组名称查询唯一分组
     * @param parentId 父分组ID
     * @param name 分组名称
     * @return 不存在返回{@code null}, 否则 {@link ApiGroupInfo}
     */
    ApiGroupInfo findByNameAndParentId(Long parentId, String name);

    /**
     * 保存新组
     * @param groupInfo 分组实体
     * @return 返回分组实体
     */
    ApiGroupInfo addNewGroup(ApiGroupInfo groupInfo) throws ExistException, ApiGroupParentNotExistException,
        ApiGroupParentConflictException;

    /**
     * Filter by parentId.
     * @param parentId
     * @return {@link ApiGroupInfo} list
     */
    List<ApiGroupInfo> findGroupWithoutApiByParentId(Long parentId);

    /**
     * find parent group by group id.
     * @param groupId group id
     * @return {@link ApiGroupInfo} parent list
     */
    List<ApiGroupInfo> findAllParent(Long groupId);

    /**
     * Check group before delete.
     * @param groupId group id
     * @throws NotExistsException 组不存在
     * @throws ApiGroupHasApiException 组下含有Api
     */
    void checkBeforeDelete(Long groupId)throws NotExistsException, ApiGroupHasApiException;

    /**
     * Check groups before delete which already had parent.
     * @param groupIds groups id list
     * @throws ApiGroupHasChildrenException 组下含有子组
     * @throws ApiGroupHasApiException 组下含有Api
     */
    void checkBeforeDelete(List<Long> groupIds) throws
        ApiGroupHasChildrenException, ApiGroupHasApiException;

    /**
     * Delete groups including parent.
     * @param groupIds groups id list
     * @throws ApiGroupHasChildrenException 组下含有子组
     * @throws ApiGroupHasApiException 组下含有Api
     */
    void checkAndDelete(List<Long> groupIds) throws
        ApiGroupHasChildrenException, ApiGroupHasApiException;

    /**
     * 查询指定分组下Api数目
     * @param groupId 分组Id
     * @return Api数目
     */
    int findApiInfoCount(Long groupId);
}
