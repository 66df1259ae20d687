package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * api文档service接口
 *
 * @see com.hikvision.artemis.apimanager.web.rest.ApiInfoResource
 */
public interface ApiInfoService {

    /**
     * Cache key for api data. The provider and common config services use "artemis:cache:provider"
     * and "artemis:cache:commonconfig", so each key must stay distinct or their cached entries
     * would collide.
     */
    String CACHE_KEY = "artemis:cache:api";

    /**
     * 新增，修改api
     */
    ApiInfo save(ApiInfo api) throws ExistException, NotExistsException, ApiGroupParentConflictException;


    /**
     * Looks up one api by id. Unlike setStatus(long, ApiStatus), it declares no
     * NotExistsException, so an unknown id is not reported through a checked exception.
     */
    ApiInfo findApiInfoById(Long apiId);

    /**
     * 删除线性api
     *
     * @param apiIds
     */
    void deleteApiInfoIds(List<Long> apiIds);

    /**
     * @param name 如果存在则返回true
     * @return
     */
    boolean verifyNameExist(String name);

    /**
     * 判断同级分组下api名称是否存在
     *
     * @param groupId
     * @param name
     * @return true is exist
     */
    boolean verifyNameExist(Long groupId, String name);

    /**
     * Check path is exist.
     *
     * @param group api's group id
     * @param path  api's path
     * @return true is exist
     */
    boolean verifyPathExist(Long group, String path);

    /**
     * 查询指定名称的Api
     * @param name 指定名称
     * @return Api that has property name is {@code name}
     */
    ApiInfo findApiInfoByName(String name);

    /**
     * 修改api详细信息
     * @param apiInfo 新的apiInfo
     * @return {@link ApiInfo}
     */
    ApiInfo modify(ApiInfo apiInfo) throws ApiGroupParentConflictException, ExistException,
            NotExistsException;

    /**
     *
     * 分页查询符合查询条件的api
     * page 从 0 开始时 ，开发者侧页面无分页效果。从 1 开始，控制台侧请求不符合条件。兼容控制台，当 usePaging 为 true，page 从 1 开始。
     * @param apiNameLike 查询匹配api名
     * @param groups      查询条件的api分组集合
     * @param providers   查询条件的api供应商集合
     * @param page        请求页码
     * @param size        分页大小
     * @param usePaging   是否使用分页
     * @return api分页数据
     */
    Page<ApiInfo> findApiInfosByFilterConditions(String apiNameLike, List<Long> groups,
        List<Long> providers, int page, int size, boolean usePaging);

    /**
     * 多条件查询api
     * @param apiNameLike   支持名字中最后加*，支持模糊查询。目前路由中使用了该功能(可参考CommonApiInfoService)
     * @param apiStatuses  api状态
     * @return
     */
    List<ApiInfo> findApiInfosByApiNameFilterCondition(String apiNameLike, ApiStatus apiStatuses);

    /**
     * Batch form of findApiInfoById(Long): one call for a whole id list, matching the list-based
     * deleteApiInfoIds(List).
     */
    List<ApiInfo> findByIds(List<Long> ids);

    /**
     * 批量保存
     * @param apiInfos api集合
     */
    void saveAll(Collection<ApiInfo> apiInfos);

    /**
     * 更新状态
     * @param apiId
     * @param status
     * @return
     */
    ApiInfo setStatus(long apiId, ApiStatus status) throws NotExistsException;

    /**
     * Set status.
     * @param apiIdStatusAttr api id group
     *                        status attr for every group ({@code Map<apiId, status>})
     * @return the changed api list after set status attr
     */
    List<ApiInfo> setStatus(Map<Long, ApiStatus> apiIdStatusAttr);

    /**
     * 下级状态改变通知上级
     * @param apiId
     * @param status
     */
    void setStatusAllGroup(boolean apiId, long status, ApiStatus apiStatus) throws NotExistsException;

    /**
     * 上级状态改变通知下级
     * @param providerId
     * @param status
     */
    void setStatusAllProvider(long providerId, ApiStatus status) throws NotExistsException;

    /**
     * 根据网关后端服务模糊查询
     * @param path
     * @return
     */
    List<ApiInfo> findByBackdendUrlSearch(String path);

    /**
     * 根据分组ID查询所有文档列表
     * @param groupId 分组ID
     * @return 文档列表
     */
    List<ApiInfo> findApiInfoByGroupId(Long groupId);

    /**
     * 根据ApiId不在指定列表中且分页查询
     * @param apiIds 过滤文档ID列表
     * @param page 页号
     * @param size 页大小
     * @return Page<ApiInfo>
     */
    Page<ApiInfo> findByApiIdNotIn(List<Long> apiIds, int page, int size);

    /**
     * find all api info.
     * @return list of api info
     */
    List<ApiInfo> findAll();

    /**
     * 根据path忽略大小写模糊查询api.
     * @param path
     * @return
     */
    List<ApiInfo> findByPathLikeIgnoreCase(String path);
}
