/*
 * Stores, validates and deletes API records through the JPA repository, and keeps rate-limit
 * buckets and gateway routes in step with each change. Save and modify first check name and path
 * uniqueness, the provider, and that the target group has no child groups; then they persist, then
 * sync. The active Spring profile picks the sync path: "cluster" publishes JSON messages on the
 * ratelimiter_topic and routes_topic Redis channels, and any other value updates the local bucket
 * and route services directly. Every public status setter goes through the private setStatus,
 * which reuses modify and clears that name's cache entry.
 */
package com.hikvision.artemis.apimanager.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.api.client.util.Sets;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.repository.ApiFilterSpecification;
import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;
import com.hikvision.artemis.apimanager.repository.ConsumerApiRepository;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.apimanager.service.ZuulRouteSyncService;
import com.hikvision.artemis.apimanager.service.event.ApiInfoDeleteEvent;
import com.hikvision.artemis.apimanager.service.event.ApiInfoModifyEvent;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.qps.RateQps;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @title: ApiInfo服务接口实现类
 */
@Service
@Transactional
public class ApiInfoServiceImpl implements ApiInfoService {

    /**
     * The logger is registered under the interface class, so its lines carry the ApiInfoService
     * name rather than this implementation's.
     */
    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ApiInfoService.class);

    @Autowired
    private ApiInfoRepository apiInfoRepository;
    @Autowired
    private ConsumerApiRepository consumerApiRepository;
    @Autowired
    private ZuulRouteSyncService zuulRouteSyncService;
    @Autowired
    private ApiGroupInfoService apiGroupInfoService;
    @Autowired
    private ApiProviderInfoService apiProviderInfoService;
    @Autowired
    private RateQps rateQps;
    /**
     * Only the exact value "cluster" switches the sync steps to Redis publish-subscribe; every
     * other profile value keeps sync on this node.
     */
    @Value("${spring.profiles.active}")
    private String active;
    /**
     * Used both to publish channel messages and to delete cache entries, whose keys are built as
     * the cache name, a colon, then the API name.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * Carries the modify and delete events to listeners in the application context.
     */
    @Autowired
    private ApplicationEventPublisher publisher;

    /**
     * 保存ApiInfo
     *
     * @param apiInfo
     * @return
     * @throws NotExistsException
     */
    @Override
    @CachePut(value = "artemis:cache:api", key = "#apiInfo.apiName")
    @Transactional
    public ApiInfo save(ApiInfo apiInfo) throws ExistException, NotExistsException, ApiGroupParentConflictException {

        // The single-argument check passes a null id, so any existing row with this name blocks a
        // new record.
        if (verifyNameExist(apiInfo.getApiName())) {
            throw new ExistException("save new apiInfo error.Api Name:" + apiInfo.getApiName(), "API interface name");
        }

        // A null id means a row holding this path blocks the save, whoever owns it.
        if (verifyPathExist(null, apiInfo.getPath())) {
            throw new ExistException("save new apiInfo error.Api Name:" + apiInfo.getApiName() + ". path : " + apiInfo.getPath(), "API path");
        }

        // Only the pId of the supplied provider is read; the loaded entity replaces the partial
        // one before saving, so the stored relation points at a full row.
        ApiProviderInfo apiProvider = apiProviderInfoService.findApiProviderBypId(apiInfo.getApiProviderInfo().getpId());

        if (apiProvider == null) {
            throw new NotExistsException("save new apiInfo error.Api Name:" + apiInfo.getApiName(), "Provider");
        }
        ApiGroupInfo groupInfo = apiGroupInfoService.findApiGroupById(apiInfo.getApiGroupInfo().getGroupId());
        if (groupInfo == null) {
            throw new NotExistsException("save new apiInfo error.Api Name:" + apiInfo.getApiName(), "API group");
        }

        // APIs may only hang on leaf groups; a group that has subgroups is rejected even though it
        // exists.
        if (apiGroupInfoService.hasChildren(groupInfo.getGroupId())) {
            throw new ApiGroupParentConflictException("ApiGroup has sub apiGroup when save new apiInfo." + "ApiInfo Name:" + apiInfo.getApiName() + ". ApiGroup Name:" +
                    groupInfo.getGroupName());
        }

        apiInfo.setApiProviderInfo(apiProvider);
        apiInfo.setApiGroupInfo(groupInfo);
        apiInfo.setUpdateTime(new Date());
        // The returned entity carries the generated id used as the bucket key, and it is what
        // @CachePut stores under the API name.
        ApiInfo api = apiInfoRepository.save(apiInfo);

        if (!active.equals("cluster")) {
            // 单机模式维护限流桶
            rateQps.operateQpsBucket(api.getApiId().toString(), api.getQps(), RateQps.RateOperation.CREATE_UPDATE, null);
            // Status is read from the input; OFFLINE or any other status creates no route, but the
            // bucket is still created above.
            switch (apiInfo.getStatus()) {
                case ONLINE:
                case HIDDEN:
                    // 上线或隐藏状态新增路由
                    zuulRouteSyncService.addRibbonRoute(api);
                    break;
                default:
                    break;
            }
        } else {
            // 集群模式发布限流消息
            String message = JSON.toJSONString(ImmutableMap.of("operate", "saveOrUpdate",
                    "data", ImmutableMap.of("apiId", api.getApiId(), "qps", api.getQps() == null ? "" : apiInfo.getQps())));
            // Payload looks like {"operate":"saveOrUpdate","data":{"apiId":7,"qps":100}}; a null
            // qps is sent as an empty string because ImmutableMap rejects null values.
            redisTemplate.convertAndSend("ratelimiter_topic", message);

            // 路由新建发布订阅消息到集群各主机节点
            switch (apiInfo.getStatus()) {
                case ONLINE:
                case HIDDEN: {
                    String message2 = JSON.toJSONString(ImmutableMap.of("operate", "save",
                            "data", ImmutableMap.of("apiName", api.getApiName(), "serviceId", api.getApiProviderInfo().getServiceId(),
                                    "path", api.getPath())));
                    // The route message carries the name, the provider's serviceId and the path,
                    // which is everything a node needs to build the route.
                    redisTemplate.convertAndSend("routes_topic", message2);
                    break;
                }
                default:
                    break;
            }
        }

        return api;
    }

    /**
     * 修改ApiInfo，并同步限流桶与路由
     */
    @Override
    @CachePut(value = "artemis:cache:api", key = "#apiInfo.apiName")
    @Transactional
    public ApiInfo modify(ApiInfo apiInfo) throws ApiGroupParentConflictException, ExistException, NotExistsException {
        // The stored row is the baseline for the name, path and weight comparisons below; an
        // unknown id fails before any other check.
        ApiInfo forwordApi = this.findApiInfoById(apiInfo.getApiId());
        if (forwordApi == null) {
            throw new NotExistsException("modify apiInfo error.Api Name:" + apiInfo.getApiName(), "API interface");
        }

        // The name is checked only when it changes, since the record's own row would otherwise
        // count as a duplicate.
        if (!apiInfo.getApiName().equals(forwordApi.getApiName())) {
            if (verifyNameExist(apiInfo.getApiName())) {
                throw new ExistException("modify apiInfo error.Api Name:" + apiInfo.getApiName(), "API interface name");
            }
        }

        // Passing the record's id lets it keep its own path: with "/a" held by rows 3 and 5, the
        // check for id 5 returns false, and for id 9 it returns true.
        if (verifyPathExist(apiInfo.getApiId(), apiInfo.getPath())) {
            throw new ExistException("save new apiInfo error.Api Name:" + apiInfo.getApiName() + ". path : " + apiInfo.getPath(), "API path");
        }

        // The leaf-group rule is checked with the incoming group id before that group's existence
        // is confirmed below.
        if (apiGroupInfoService.hasChildren(apiInfo.getApiGroupInfo().getGroupId())) {
            throw new ApiGroupParentConflictException("ApiGroup has sub apiGroup when modify apiInfo." + "ApiInfo Name:" + apiInfo.getApiName() + ". ApiGroup Name:" +
                    apiInfo.getApiGroupInfo().getGroupName());
        }

        ApiGroupInfo groupInfo = apiGroupInfoService.findApiGroupById(apiInfo.getApiGroupInfo().getGroupId());
        if (groupInfo == null) {
            throw new NotExistsException("modify apiInfo error.Api Name:" + apiInfo.getApiName(), "API group");
        }
        ApiProviderInfo providerInfo = apiProviderInfoService.findApiProviderBypId(apiInfo.getApiProviderInfo().getpId());
        if (providerInfo == null) {
            throw new NotExistsException("modify apiInfo error.Api Name:" + apiInfo.getApiName(), "Provider");
        }

        apiInfo.setApiGroupInfo(groupInfo);
        apiInfo.setApiProviderInfo(providerInfo);
        // 保留之前权重
        apiInfo.setWeight(forwordApi.getWeight());
        apiInfo.setUpdateTime(new Date());
        // A rename leaves the old name's cache entry behind unless it is deleted here; @CachePut
        // only writes the new name after return.
        if (!apiInfo.getApiName().equals(forwordApi.getApiName())) {
            // 修改名称则清空原名称的redis数据
            redisTemplate.delete("artemis:cache:api:" + forwordApi.getApiName());
        }
        // The save below merges the new name and path into forwordApi, so the old route is dropped
        // here, while the stored row still names it.
        if (!active.equals("cluster") && !(forwordApi.getApiName().equals(apiInfo.getApiName()) && forwordApi.getPath().equals(apiInfo.getPath()))) {
            // Routes are removed by API id, not by name.
            zuulRouteSyncService.deleteRibbonRoutes(Lists.newArrayList(apiInfo.getApiId()));
        }
        // Merges the edited record; the event published next carries the saved id and name.
        ApiInfo api = apiInfoRepository.save(apiInfo);

        // 发布ApiInfo更新事件
        publisher.publishEvent(new ApiInfoModifyEvent(this, api.getApiId(), api.getApiName()));

        if (!active.equals("cluster")) {
            // 单机模式维护限流桶
            rateQps.operateQpsBucket(api.getApiId().toString(), api.getQps(), RateQps.RateOperation.CREATE_UPDATE, null);

            // The local decision table: ONLINE or HIDDEN with a route present updates it when name
            // and path match, otherwise deletes and re-adds it; with no route present it adds one;
            // OFFLINE deletes a present route; any other status leaves routes untouched.
            if (ApiStatus.ONLINE.equals(apiInfo.getStatus()) || ApiStatus.HIDDEN.equals(apiInfo.getStatus())) { // 当前API的状态为上线或隐藏
                //判断是否包含路由
                if (zuulRouteSyncService.containsRoute(apiInfo.getApiName())) {
                    if (forwordApi.getApiName().equals(apiInfo.getApiName()) && forwordApi.getPath().equals(apiInfo.getPath())) { // 名称和路径与修改前保持一致
                        // 更新路由
                        zuulRouteSyncService.updateRibbonRoute(apiInfo);
                    } else {
                        //删除原有路由
                        zuulRouteSyncService.deleteRibbonRoutes(Lists.newArrayList(apiInfo.getApiId()));
                        // 重新创建路由
                        zuulRouteSyncService.addRibbonRoute(apiInfo);
                    }
                } else { //当前不存在路由创建路由
                    zuulRouteSyncService.addRibbonRoute(apiInfo);
                }

            } else if (ApiStatus.OFFLINE.equals(apiInfo.getStatus())) {    // 当前API的状态为离线
                //包含就删除不包含下面不执行
                if (zuulRouteSyncService.containsRoute(apiInfo.getApiName())) {
                    // 删除路由
                    zuulRouteSyncService.deleteRibbonRoutes(Lists.newArrayList(apiInfo.getApiId()));
                }
            }

        } else {
            // 集群模式发布限流消息
            String message = JSON.toJSONString(ImmutableMap.of("operate", "saveOrUpdate",
                    "data", ImmutableMap.of("apiId", api.getApiId(), "qps", api.getQps() == null ? "" : apiInfo.getQps())));
            // Same bucket payload as in save, sent on every modify whatever the status.
            redisTemplate.convertAndSend("ratelimiter_topic", message);

            // The delete payload is a one-element list holding this API's id, such as
            // {"operate":"delete","data":[7]}; it is sent only in the rename or path-change branch
            // and in the OFFLINE branch.
            String message1 = JSON.toJSONString(ImmutableMap.of("operate", "delete",
                    "data", Lists.newArrayList(apiInfo.getApiId())));

            // 路由修改发布订阅消息到集群各主机节点
            if (ApiStatus.ONLINE.equals(apiInfo.getStatus()) || ApiStatus.HIDDEN.equals(apiInfo.getStatus())) { // 当前API的状态为上线或隐藏
                //判断是否包含路由
                if (zuulRouteSyncService.containsRoute(apiInfo.getApiName())) {
                    // Same name and path lets nodes update the route in place with an "update"
                    // operation.
                    if (forwordApi.getApiName().equals(apiInfo.getApiName()) && forwordApi.getPath().equals(apiInfo.getPath())) { // 名称和路径与修改前保持一致
                        // 发布订阅消息到集群各主机节点-更新路由
                        String message2 = JSON.toJSONString(ImmutableMap.of("operate", "update",
                                "data", ImmutableMap.of("apiName", api.getApiName(), "serviceId", api.getApiProviderInfo().getServiceId(),
                                        "path", api.getPath())));
                        redisTemplate.convertAndSend("routes_topic", message2);
                    } else {
                        // 发布订阅消息到集群各主机节点-删除路由、创建路由
                        String message2 = JSON.toJSONString(ImmutableMap.of("operate", "save",
                                "data", ImmutableMap.of("apiName", api.getApiName(), "serviceId", api.getApiProviderInfo().getServiceId(),
                                        "path", api.getPath())));
                        // Nodes receive the delete before the save on the same channel, so they
                        // drop the old route and then rebuild it.
                        if (zuulRouteSyncService.containsRoute(apiInfo.getApiName())) {
                            redisTemplate.convertAndSend("routes_topic", message1);
                        }
                        redisTemplate.convertAndSend("routes_topic", message2);
                    }
                } else { //当前不存在路由创建路由
                    // 发布订阅消息到集群各主机节点-添加路由
                    String message2 = JSON.toJSONString(ImmutableMap.of("operate", "save",
                            "data", ImmutableMap.of("apiName", api.getApiName(), "serviceId", api.getApiProviderInfo().getServiceId(),
                                    "path", api.getPath())));
                    // With no route known, a plain "save" is published, just as save does for a
                    // new record.
                    redisTemplate.convertAndSend("routes_topic", message2);
                }
            } else if (ApiStatus.OFFLINE.equals(apiInfo.getStatus())) {    // 当前API的状态为离线
                //包含就删除不包含下面不执行
                if (zuulRouteSyncService.containsRoute(apiInfo.getApiName())) {
                    // 发布订阅消息到集群各主机节点-删除路由
                    redisTemplate.convertAndSend("routes_topic", message1);
                }
            }
        }

        // The returned entity is what @CachePut stores under the incoming name.
        return api;
    }

    /**
     * 根据apiId获取ApiInfo
     *
     * @param apiId
     * @return
     */
    @Transactional(readOnly = true)
    @Override
    public ApiInfo findApiInfoById(Long apiId) {
        // Spring Data's findOne returns null for an unknown id, which is why callers test for
        // null.
        return apiInfoRepository.findOne(apiId);
    }

    /**
     * 删除api接口
     *
     * @param apiIdList id列表
     */
    @Override
    @CacheEvict(value = {"artemis:cache:api", "artemis:cache:consumerApi"}, allEntries = true)
    public void deleteApiInfoIds(List<Long> apiIdList) {
        // 1、删除消费者与接口的关联关系
        consumerApiRepository.deleteByApiInfoApiIdIn(apiIdList);
        // 2、删除接口的令牌桶
        List<String> bucketKeys = apiIdList.stream().map(apiId -> apiId.toString()).collect(Collectors.toList());
        // The annotation clears both caches whole, because entries are keyed by name and only ids
        // arrive here. Bucket keys are the ids as strings, so [12, 15] becomes ["12","15"], the
        // same key form save uses.
        if (active.equals("cluster")) {
            // 集群模式，发布RedisTopic令牌桶通知
            String message = JSON.toJSONString(ImmutableMap.of("operate", "delete", "data",
                    bucketKeys));
            redisTemplate.convertAndSend("ratelimiter_topic", message);

            // The route delete message sends the numeric ids, while the rate-limit message above
            // sends the string keys.
            String message2 = JSON.toJSONString(ImmutableMap.of("operate", "delete", "data",
                    apiIdList));
            redisTemplate.convertAndSend("routes_topic", message2);

        } else {
            // 单机模式，删除节点上的令牌桶
            rateQps.batchRemoveBucket(bucketKeys);

            // 同步删除路由
            zuulRouteSyncService.deleteRibbonRoutes(apiIdList);
        }
        rateQps.batchRemoveBucket(bucketKeys);

        // 发布APIInfo删除事件
        List<ApiInfoDeleteEvent> events = new ArrayList<>(apiIdList.size());
        // Events are built before the rows are deleted, because afterwards findByIds could no
        // longer supply the names; ids with no stored row produce no event.
        for (ApiInfo info : findByIds(apiIdList)) {
            events.add(new ApiInfoDeleteEvent(this, info.getApiId(), info.getApiName()));
        }
        // 3、同步删除数据
        apiInfoRepository.deleteByApiIdIn(apiIdList);
        // 发布事件到事件总线
        for (ApiInfoDeleteEvent event : events) {
            // Listeners are notified only after the delete call has run.
            publisher.publishEvent(event);
        }
    }

    /**
     * 验证Name是否已经存在
     *
     * @param apiName
     * @return
     */
    @Override
    public boolean verifyNameExist(Long apiId, String apiName) {
        // Looks the name up once; the branches below decide whether the match belongs to the
        // record being checked.
        ApiInfo apiInfo = apiInfoRepository.findByApiName(apiName);

        if (apiInfo == null) {
            return false;
        }
        // A null id means a new record, so any match is a conflict.
        if (apiInfo != null && apiId == null) {
            return true;
        }
        // The match is the record itself, so there is no conflict; a match with a different id
        // falls through to true.
        if (apiInfo != null && apiId != null && apiInfo.getApiId().equals(apiId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyNameExist(String apiName) {
        // The strictest form: any record with this name counts.
        return verifyNameExist(null, apiName);
    }

    @Override
    public boolean verifyPathExist(Long apiId, String path) {
        List<ApiInfo> apiInfos = apiInfoRepository.findByPath(path);
        // True only when some row has the path and, for a given id, none of the matching rows is
        // that record; an empty result is always false.
        return (!apiInfos.isEmpty() && (apiId == null || !apiInfos.stream().anyMatch(e -> e.getApiId().equals(apiId)))) ? true : false;
    }

    /**
     * 根据名称查找，将结果缓存到redis
     *
     * @param apiName
     * @return
     */
    @Override
    @Cacheable(value = "artemis:cache:api", key = "#apiName")
    public ApiInfo findApiInfoByName(String apiName) {
        // The first call for a name queries the repository; later calls return the cached entry
        // until a rename, status change or delete removes it.
        return apiInfoRepository.findOneByApiName(apiName);
    }

    /**
     * 分页
     *
     * @param start
     * @param limit
     * @return
     */
    @Override
    @Transactional(readOnly = true)
    public Page<ApiInfo> findApiInfosByFilterConditions(String apiName, List<Long> groupIds, List<Long> pIds, int start, int limit, boolean groupCascade) {
        // 如果用户选中的分组需要进行级联查询，那么分组id中需要包含其所有子分组
        if (groupCascade && groupIds != null && !groupIds.isEmpty()) {
            // The set removes duplicates when groups overlap: selecting [2, 5] where 5 is a child
            // of 2 still yields each group once.
            Set<Long> temp = Sets.newHashSet();
            temp.addAll(groupIds);
            for (Long id : groupIds) {
                // Each selected group adds every group returned by its cascade lookup.
                temp.addAll(apiGroupInfoService.findGroupCascade(id).stream().map(e -> e.getGroupId()).distinct().collect(Collectors.toList()));
            }
            // The caller's list is replaced in place, so it must be mutable, and the caller sees
            // the expanded ids afterwards.
            groupIds.clear();
            groupIds.addAll(temp);
        }
        // Orders by group weight, then API weight, then name, so APIs stay clustered by group.
        Sort sort = new Sort(Sort.Direction.ASC, "apiGroupInfo.weight").and(new Sort(Sort.Direction.ASC, "weight")).and(new Sort(Sort.Direction.ASC, "apiName"));
        // start is a 1-based page number and PageRequest takes a 0-based index, so start 1 is page
        // 0; a start below 1 gives a negative index, which PageRequest rejects.
        Pageable pageable = new PageRequest(start - 1, limit, sort);
        // Name, group and provider filters are all built by the shared filter specification.
        return apiInfoRepository.findAll(ApiFilterSpecification.apiFilter(apiName, groupIds, pIds), pageable);
    }

    /**
     * @param apiName 接口名称
     * @param apiStatus 接口状态
     * @return 匹配的接口列表
     * @description 模糊查找所有接口
     */
    @Transactional(readOnly = true)
    @Override
    public List<ApiInfo> findApiInfosByApiNameFilterCondition(String apiName, ApiStatus apiStatus) {
        // Unpaged and unsorted, unlike the listing query above.
        return apiInfoRepository.findAll(ApiFilterSpecification.apiNameFilter(apiName, apiStatus));
    }

    @Override
    public List<ApiInfo> findByIds(List<Long> ids) {
        // Ids with no stored row are simply absent from the result.
        return apiInfoRepository.findAll(ids);
    }

    /**
     * 保存
     *
     * @param apiInfos
     */
    @Override
    public void saveAll(Collection<ApiInfo> apiInfos) {
        // Stores the records as given, without the name, path and group checks or the route and
        // bucket sync that save performs.
        apiInfoRepository.save(apiInfos);
    }

    /**
     * 设置分组下接口的上下线状态，可级联子分组
     *
     * @param cascade 是否级联
     * @param groupId 分组id
     * @param status  发布状态
     */
    @Override
    public void setStatusAllGroup(boolean cascade, long groupId, ApiStatus status) throws NotExistsException {
        // An unknown group fails before any API is touched.
        ApiGroupInfo groupInfo = apiGroupInfoService.findApiGroupById(groupId);
        if (null == groupInfo) {
            throw new NotExistsException("The group not exists.", "API group");
        }

        List<ApiInfo> apis;
        // Cascade gathers the APIs of the group and all its descendants; otherwise only those
        // attached directly to it.
        if (cascade) {    // 递归
            apis = apiGroupInfoService.getApiInfosCascaded(groupInfo);
        } else {
            apis = Lists.newArrayList(groupInfo.getApiInfos());
        }
        // Each API goes through setStatus, which logs and absorbs modify failures, so one failing
        // API does not stop the rest.
        for (ApiInfo api : apis) {
            setStatus(api, status);
        }
    }

    /**
     * 安排指定接口上下线状态
     *
     * @param api
     * @param status
     * @throws NotExistsException
     */
    private ApiInfo setStatus(ApiInfo api, ApiStatus status) throws NotExistsException {
        // Null comes from an id lookup that found nothing.
        if (null == api) {
            throw new NotExistsException("The api not exists.", "API interface");
        }
        // The status is set on the passed object first, so it changes there even if modify fails
        // below.
        api.setStatus(status);
        try {
            // All of modify's checks, the event, and the route and bucket sync run here; any
            // exception is logged and the input object is returned as it stands.
            ApiInfo saved = modify(api);
            // 同类内调用不经过缓存代理，手动清除该名称的缓存
            redisTemplate.delete("artemis:cache:api:" + saved.getApiName());
            // The saved entity returned by modify, not the input object, is what goes back to the
            // caller.
            return saved;
        } catch (Exception e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.ERROR_WHEN_SETTING_STATUS.getCode(), ErrorCode.ARTEMIS_SERVICE.ERROR_WHEN_SETTING_STATUS.getExplain(),
                    e);
            return api;
        }
    }

    /**
     * 批量安排接口上下线状态
     *
     * @param apiIdStatusMap 接口上下线状态映射表
     * @return 更新后的接口信息
     */
    @Override
    public List<ApiInfo> setStatus(Map<Long, ApiStatus> apiIdStatusMap) {
        // Ids with no stored row are dropped by findByIds, so they are skipped without error.
        List<ApiInfo> list = this.findByIds(Lists.newArrayList(apiIdStatusMap.keySet())); // 查询需要操作的接口
        for (ApiInfo api : list) {
            try {
                // Each API gets the status mapped to its own id.
                setStatus(api, apiIdStatusMap.get(api.getApiId())); //  安排接口的上下线状态
            } catch (NotExistsException e) {
                // Only a null api raises this, which the loaded list cannot contain; the loop
                // simply carries on.
                continue;
            }
        }
        // Returns the objects loaded at the start; their status fields were set in place even
        // where modify failed.
        return list;
    }

    /**
     * 安排Provider上下线状态
     *
     * @param providerId
     * @param status
     */
    @Override
    public void setStatusAllProvider(long providerId, ApiStatus status) throws NotExistsException {
        // An unknown provider fails before any API is touched.
        ApiProviderInfo providerInfo = apiProviderInfoService.findApiProviderBypId(providerId);
        if (null == providerInfo) {
            throw new NotExistsException("The provider not exists.", "Provider");
        }
        // Only the APIs attached to this provider are changed, each through the same path as a
        // single status change.
        for (ApiInfo api : providerInfo.getApiInfos()) {
            setStatus(api, status);
        }
    }

    /**
     * 根据groupId查找api列表
     *
     * @param groupId
     * @return
     */
    @Override
    public List<ApiInfo> findApiInfoByGroupId(Long groupId) {
        // Direct members only; APIs of child groups are not included.
        return apiInfoRepository.findByApiGroupInfoGroupId(groupId);
    }

    /**
     * 根据后端URL查找发布的api接口
     *
     * @param url
     * @return
     */
    @Override
    public List<ApiInfo> findByBackdendUrlSearch(String url) {
        // A derived Like query uses the value as given, so the caller supplies any % wildcards;
        // the match ignores case.
        return apiInfoRepository.findByBackendurlLikeIgnoreCase(url);
    }

    /**
     * 查找所有ApiInfo记录
     *
     * @return
     */
    @Override
    @Transactional(readOnly = true)
    public List<ApiInfo> findAll() {
        // Unpaged and unsorted; loads every record.
        return apiInfoRepository.findAll();
    }

    /**
     * 模糊匹配请求路径
     *
     * @param path
     * @return
     */
    @Override
    public List<ApiInfo> findByPathLikeIgnoreCase(String path) {
        // As with the backend URL search, wildcards come from the caller and case is ignored.
        return apiInfoRepository.findByPathLikeIgnoreCase(path);
    }

    @Override
    public Page<ApiInfo> findByApiIdNotIn(final List<Long> apiIds, int start, int limit) {
        // Same ordering and 1-based paging as the filtered listing.
        Sort sort = new Sort(Sort.Direction.ASC, "apiGroupInfo.weight").and(new Sort(Sort.Direction.ASC, "weight")).and(new Sort(Sort.Direction.ASC, "apiName"));
        Pageable pageable = new PageRequest(start - 1, limit, sort);
        return apiInfoRepository.findAll(new Specification<ApiInfo>() {
            @Override
            public Predicate toPredicate(Root<ApiInfo> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {
                // With null or empty ids the predicate is null, which Spring Data treats as no
                // restriction, so every record is paged.
                if (apiIds != null && !apiIds.isEmpty()) {
                    return root.get("apiId").in(apiIds).not();
                }
                return null;
            }
        }, pageable);
    }

    @Override
    public ApiInfo setStatus(long apiId, ApiStatus status) throws NotExistsException {
        // An unknown id becomes NotExistsException in the private setStatus; modify failures are
        // logged and the unsaved object is returned.
        return setStatus(this.findApiInfoById(apiId), status);
    }
}
