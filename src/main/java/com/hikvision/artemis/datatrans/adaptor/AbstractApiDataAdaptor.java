/*
 * Imports API groups, providers and APIs parsed from one input string into the services a subclass
 * supplies, in that order, and counts each row as added, updated or failed instead of aborting the
 * import. Each parsed list first passes through the ordered filter chain. It then goes into a
 * per-thread map keyed by the ids found in the input, and that map holds the objects that get
 * saved. Groups are saved top-down from parent id 0, so each child receives the id its parent
 * holds after saving, and rows whose save fails are dropped from the maps. APIs are saved last and
 * resolve their group and provider through those maps, so an API whose group or provider was
 * dropped counts as a failure.
 */
package com.hikvision.artemis.datatrans.adaptor;

import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentNotExistException;
import com.hikvision.artemis.apimanager.exception.ProviderNameExistException;
import com.hikvision.artemis.apimanager.exception.ProviderServiceIdExistException;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.datatrans.adaptor.filter.ApiDataFilter;
import com.hikvision.artemis.datatrans.statistics.ImportResult;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

/**
 * 一般适配器导入时的公用流程实现，APIGroup按层级遍历，保存先保存父级再保存子级。父级不存在时，报错。
 */

public abstract class AbstractApiDataAdaptor implements ApiDataAdaptor {

    // 记录当前引入的结果
    private ThreadLocal<Map<Long, GroupCache>> groupCache = new ThreadLocal<>();
    /**
     * Maps each provider id as given in the input to the provider object that gets saved; the API
     * step looks providers up here, so a provider missing from this map makes every API pointing
     * at it fail.
     */
    private ThreadLocal<Map<Long, ApiProviderInfo>> providerCache = new ThreadLocal<>();
    /**
     * Added, updated and failed counts plus detail messages for groups, providers and APIs,
     * created lazily by getStatistics and handed back by importData.
     */
    private ThreadLocal<ImportStatistics> statistics = new ThreadLocal<>();

    protected abstract HikGaLogger getLogger();

    /**
     * Each parse method receives the same raw data string, and importData calls the group,
     * provider and API parsers in that order; an exception from any of them propagates out of
     * importData, whose finally block still clears the per-thread state.
     */
    protected abstract List<ApiGroupInfo> parseApiGroupInfo(String data) throws Exception;

    protected abstract List<ApiProviderInfo> parseApiProviderInfo(String data) throws Exception;

    protected abstract List<ApiInfo> parseApiInfo(String data) throws Exception;

    /**
     * The three service getters supply the persistence used by saveGroup, saveProvider and
     * saveApiInfo, and their lookups by name decide between update and insert.
     */
    protected abstract ApiGroupInfoService getGroupInfoService();

    protected abstract ApiInfoService getApiInfoService();

    protected abstract ApiProviderInfoService getProviderInfoService();

    /**
     * The step order is required: APIs are matched against the group and provider maps filled by
     * the two earlier steps, so running the API step first would fail every API. Save failures
     * caught inside the save methods are counted rather than thrown.
     */
    @Transactional
    @Override
    public ImportStatistics importData(String data) throws Exception {


        try {
            importGroup(filterGroup(parseApiGroupInfo(data)));

            importProvider(filterProvider(parseApiProviderInfo(data)));

            importApiInfo(filterApi(parseApiInfo(data)));

            // The counters and caches are per thread and live only for this call. They are taken
            // here and cleared in finally so the next import on a pooled thread starts empty.
            return getStatistics();
        } finally {
            statistics.remove();
            groupCache.remove();
            providerCache.remove();
        }
    }

    /**
     * A null list skips the group step entirely and leaves the group map empty, so every API later
     * fails its group lookup.
     */
    private void importGroup(List<ApiGroupInfo> list) {

        if (list == null) {
            return;
        }

        //将API Group按ID保存至cache表，标记父亲ID
        makeGroupCache(list);

        //找到所有顶级API Group,保存
        saveGroupByLevel(0, 0, Lists.newArrayList(getGroupCache().values()));

        //记录所有孤立的节点
        getGroupCache().values().stream()
            .filter(e -> e.getInfo().getGroupId() == null)
            .collect(Collectors.toList())
            .forEach(e -> {
                // Any group still without an id was never reached by the level walk, because
                // makeGroupCache cleared every id beforehand; for example, a group with parent id
                // 7 when no input group has id 7 is never matched from 0 and is logged, counted as
                // failed and removed here.
                getLogger().warnWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_PARENT_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_PARENT_NOT_EXISTS.getExplain()
                        + "name :" + e.getInfo().getGroupName());

                getStatistics().getApiGroup().failureIncrease();
                getStatistics().getApiGroup()
                    .addDetail("API Group parent not exists! name:" + e.getInfo().getGroupName());

                // Removing from the map works here because the stream was collected into a
                // separate list first; removing while streaming over values() itself could throw
                // ConcurrentModificationException.
                getGroupCache().remove(e.getId());
            });
    }

    /**
     * Providers do not depend on each other and are saved in map iteration order; those that fail
     * to save are removed so that APIs pointing at them are rejected later.
     */
    private void importProvider(List<ApiProviderInfo> list) {


        if (list == null) {
            return;
        }
        makeProviderCache(list);
        // Failed keys are gathered first and removed after the loop, because removing from the map
        // while iterating its entry set could throw ConcurrentModificationException.
        List<Long> remove = Lists.newArrayList();
        for (Map.Entry<Long, ApiProviderInfo> e : getProviderCache().entrySet()) {
            if (!saveProvider(e.getValue())) {
                remove.add(e.getKey());
            }
        }
        for (Long l : remove) {
            getProviderCache().remove(l);
        }

    }

    /**
     * Each API is checked against both maps using the group id and provider id it carried in the
     * input; the first missing one is recorded as a failure and the API is skipped without calling
     * any service.
     */
    private void importApiInfo(List<ApiInfo> list) {

        if (list == null) {
            return;
        }

        ImportResult result = getStatistics().getApiInfo();

        for (ApiInfo info : list) {
            if (!getGroupCache().containsKey(info.getApiGroupInfo().getGroupId())) {
                result.failureIncrease();
                result.addDetail("Import Api Info error."
                    + "Api Group not exists.Api name: " + info.getApiName());
                continue;
            }
            if (!getProviderCache().containsKey(info.getApiProviderInfo().getpId())) {
                result.failureIncrease();
                result.addDetail("Import Api Info error."
                    + "Api provider not exists.Api name: " + info.getApiName());
                continue;
            }

            // The incoming id is cleared so that saveApiInfo decides it: it stays null for a new
            // API or is copied from the existing API with the same name.
            info.setApiId(null);
            // References are swapped for the cached objects, which by now hold the ids present
            // after their group and provider were saved, in place of the ids from the input.
            info.setApiGroupInfo(getGroupCache().get(info.getApiGroupInfo().getGroupId()).getInfo());
            info.setApiProviderInfo(getProviderCache().get(info.getApiProviderInfo().getpId()));
            saveApiInfo(info);
        }
    }

    /**
     * Depth-first walk: oldParentId is a parent id from the input (0 for top-level groups), and
     * newParentId is the stored id to give those children. Siblings are saved in ascending weight
     * order and each saved child recurses at once, so a whole subtree is stored before the next
     * sibling; roots A (weight 2) and B (weight 1) store B, then B's children, then A.
     */
    private void saveGroupByLevel(long oldParentId, long newParentId, List<GroupCache> list) {

        for (GroupCache cache : list.stream().filter(e -> e.getParentId() == oldParentId)
                .sorted((e, v) -> e.getInfo().getWeight() - v.getInfo().getWeight())
                .collect(Collectors.toList())) {
            //过滤断链的节点
            if (oldParentId != 0 && !getGroupCache().containsKey(oldParentId)) {
                // A child whose parent key is no longer in the map is counted as failed and
                // dropped, and its own children are never visited.
                getLogger().warnWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_PARENT_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_PARENT_NOT_EXISTS.getExplain()
                        + "Group name : " +  cache.getInfo().getGroupName());

                getStatistics().getApiGroup().failureIncrease();
                getStatistics().getApiGroup()
                    .addDetail("API Group parent not exists! name:" + cache.getInfo().getGroupName());

                getGroupCache().remove(cache.getId());
                continue;
            }
            // The group id is cleared before saving so that saveGroup either takes the existing
            // group's id or inserts; after success, the id the info then holds becomes the parent
            // id for the next level.
            if (saveGroup(cache.getInfo().setParentId(newParentId).setGroupId(null))) {
                saveGroupByLevel(cache.getId(), cache.getInfo().getGroupId(), list);
            } else {
                // A failed group leaves the map and its subtree is not walked, so its descendants
                // keep null ids and are reported by importGroup as orphans, and APIs in any of
                // them fail the group lookup.
                getGroupCache().remove(cache.getId());
            }
        }
    }

    /**
     * An existing group is one with the same name under the same stored parent; it is updated with
     * its id kept, otherwise a new group is added. Returns true on success, while each caught
     * exception is logged under its own error code, counted as a failure with a detail line, and
     * yields false.
     */
    private boolean saveGroup(ApiGroupInfo info) {
        ImportResult result = getStatistics().getApiGroup();
        ApiGroupInfo old = getGroupInfoService()
            .findByNameAndParentId(info.getParentId(), info.getGroupName());
        try {
            if (old != null) {
                info.setGroupId(old.getGroupId());
                // An incoming weight of Integer.MAX_VALUE does not overwrite the existing group's
                // weight on update.
                if (info.getWeight().equals(Integer.MAX_VALUE)) {
                    info.setWeight(old.getWeight());
                }
                getGroupInfoService().modifyGroupInfo(info);
                result.updatedIncrease();
            } else {
                getGroupInfoService().addNewGroup(info);
                result.addedIncrease();
            }
            return true;
        } catch (ApiGroupParentNotExistException e) {
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_PARENT_NOT_EXISTS.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_PARENT_NOT_EXISTS.getExplain()
                    + "Group name :" +  info.getGroupName(),
                e);
            result.failureIncrease();
            result.addDetail("API Group parent not exists! name:" + info.getGroupName());
        } catch (ExistException e) {
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_GROUP_NAME_EXISTS.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_GROUP_NAME_EXISTS.getExplain()
                    + "Group name :" +  info.getGroupName(),
                e);
            result.failureIncrease();
            result.addDetail("ApiGroupName exists! name:" + info.getGroupName());
        } catch (ApiGroupParentConflictException e) {
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_API_EXISTS_IN_PARENT.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_API_EXISTS_IN_PARENT.getExplain()
                    + " Group name : " + info.getGroupName(),
                e);
            result.failureIncrease();
            result.addDetail("Api exists in API Group'parent! name:" + info.getGroupName());
        } catch (Exception e) {
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_ERROR.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_APIGROUP_ERROR.getExplain()
                    + "Group name : " +  info.getGroupName(),
                e);
            // Any other exception has its localized message appended to the detail line so the
            // cause shows in the import result.
            result.failureIncrease();
            result.addDetail("Import API Group error! name:" + info.getGroupName() + ". Detail:"
                + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * Providers are matched by name: an existing one lends its id and is updated, otherwise a new
     * one is saved. Any Throwable, including errors, is caught, counted and turned into false,
     * which makes importProvider drop the provider.
     */
    private boolean saveProvider(ApiProviderInfo info) {

        ImportResult result = getStatistics().getApiProvider();
        try {
            ApiProviderInfo old = getProviderInfoService().findByName(info.getpName());

            if (old != null) {
                info.setpId(old.getpId());
                getProviderInfoService().update(info);
                result.updatedIncrease();
            } else {
                getProviderInfoService().save(info);
                result.addedIncrease();
            }
            return true;
        } catch (ProviderServiceIdExistException e) {
            result.failureIncrease();
            //记录日志
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_PROVIDER_ERROR_SERVICEID_EXIST.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_PROVIDER_ERROR_SERVICEID_EXIST.getExplain()
                    + "Provider name : {}.", info.getpName());
            //记录导入明细
            result.addDetail("Import Api provider error. The serviceId was used."
                + "Provider name : " + info.getpName());
        } catch (ProviderNameExistException e) {
            result.failureIncrease();
            //记录日志
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_PROVIDER_ERROR_NAME_EXIST.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_PROVIDER_ERROR_NAME_EXIST.getExplain()
                    + "Provider name : {}.", info.getpName());
            //记录导入明细
            result.addDetail("Import Api provider error. The name was used."
                + "Provider name : " + info.getpName());
        } catch (Throwable e) {
            result.failureIncrease();
            //记录日志
            getLogger().errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.IMPORT_PROVIDER_ERROR.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_PROVIDER_ERROR.getExplain()
                    + "Provider name : {}.", info.getpName());
            //记录导入明细
            result.addDetail("Import Api provider error. "
                + "Provider name : " + info.getpName());
        }
        return false;
    }

    /**
     * APIs are matched by name alone: an existing API gives its id and is modified, otherwise the
     * API is saved as new. Failures never leave this method; each one is counted with a detail
     * line, and the log entry depends on the exception type and, for existence errors, on the name
     * the exception reports.
     */
    private void saveApiInfo(ApiInfo info) {

        ImportResult result = getStatistics().getApiInfo();

        try {
            ApiInfo old = getApiInfoService().findApiInfoByName(info.getApiName());

            //更新
            if (old != null) {
                info.setApiId(old.getApiId());
                getApiInfoService().modify(info);
                result.updatedIncrease();
            } else {
                //新增
                getApiInfoService().save(info);
                result.addedIncrease();
            }
        } catch (ApiGroupParentConflictException e) {
            result.failureIncrease();
            result.addDetail("Sub ApiGroup exists in  apiGroup. ApiName : " +  info.getApiName());
            getLogger().errorWithErrorCode(
                ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_SUB_APIGROUP_EXISTS_APIGROUP.getCode(),
                ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_SUB_APIGROUP_EXISTS_APIGROUP.getExplain()
                    + "Api name : " + info.getApiName(),
                e
            );
        } catch (ExistException e) {

             result.failureIncrease();
             // The detail line is built from the name the exception carries, so it reads, for
             // example, "API path exists.ApiName : x".
             result.addDetail(e.getName() + " exists." +  "ApiName : " + info.getApiName());

            // An ExistException with a name other than these two is counted and detailed but not
            // logged.
            if ("API interface name".equals(e.getName())) {
                getLogger().errorWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_EXISTS_APINAME.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_EXISTS_APINAME.getExplain()
                        + "Api name : " + info.getApiName(),
                    e
                );
            }
            else if ("API path".equals(e.getName())) {
                getLogger().errorWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_EXISTS_APINAME.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_EXISTS_APINAME.getExplain()
                        + "Api name : " + info.getApiName(),
                    e
                );
            }

        } catch (NotExistsException e) {

            result.failureIncrease();
            result.addDetail(e.getName() + " not exists." +  "ApiName : " + info.getApiName());

            // A NotExistsException with a name other than the three below is counted and detailed
            // but not logged.
            if ("API interface".equals(e.getName())) {
                getLogger().errorWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_API_INFO_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_API_INFO_NOT_EXISTS.getExplain()
                        + "Api name : " + info.getApiName(),
                    e
                );
            } else if ("API group".equals(e.getName())) {
                getLogger().errorWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_GROUP_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_GROUP_NOT_EXISTS.getExplain()
                        + "Api name : " + info.getApiName() + " ."
                        + "Api Group Name : " + info.getApiGroupInfo().getGroupName(),
                    e
                );
            } else if ("Provider".equals(e.getName())) {
                getLogger().errorWithErrorCode(
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_PROVIDER_NOT_EXISTS.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_PROVIDER_NOT_EXISTS.getExplain()
                        + "Api name : " + info.getApiName() + " ."
                        + "Api Provider Name : " + info.getApiProviderInfo().getpName(),
                    e
                );
            }
        } catch (Exception e) {
             result.failureIncrease();
             // The exception's localized message is appended so the detail line shows the
             // underlying cause.
             result.addDetail("Import API INFO error."
                 +  "ApiName : " + info.getApiName() + "." + " Detail:" + e.getLocalizedMessage());
             getLogger().errorWithErrorCode(
                 ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_IMPORT_API_ERROR.getCode(),
                 ErrorCode.ARTEMIS_SERVICE.IMPORT_API_TO_DATABASE_ERROR_IMPORT_API_ERROR.getExplain()
                     + "Api name : " + info.getApiName(),
                 e
            );

        }
    }

    /**
     * Keys each group by its input id and remembers its input parent id, then clears the id on the
     * object so that a null id later means the group was never saved. A repeated input id
     * overwrites the earlier entry, and a null input id fails when unboxed into GroupCache's long
     * field.
     */
    private void makeGroupCache(List<ApiGroupInfo> list) {
        for (ApiGroupInfo info : list) {
            getGroupCache()
                .put(info.getGroupId(), new GroupCache(info.getParentId(), info.getGroupId(), info));
            info.setGroupId(null);
        }
    }

    /**
     * Keys each provider by its input id, then clears the id on the object; a repeated input id
     * keeps only the last provider.
     */
    private void makeProviderCache(List<ApiProviderInfo> list) {
        for (ApiProviderInfo info : list) {
            getProviderCache().put(info.getpId(), info);
            info.setpId(null);
        }
    }

    /**
     * Creates the map for the current thread on first use; it lives until importData removes it in
     * its finally block.
     */
    private Map<Long, GroupCache> getGroupCache() {
        if (groupCache.get() == null) {
            groupCache.set(new HashMap<>());
        }
        return groupCache.get();
    }

    private Map<Long, ApiProviderInfo> getProviderCache() {
        if (providerCache.get() == null) {
            providerCache.set(new HashMap<>());
        }
        return providerCache.get();
    }


    /**
     * Lazily creates the counters for the current thread, so every step of one import adds to the
     * same ImportStatistics.
     */
    private ImportStatistics getStatistics() {
        if (statistics.get() == null) {
            statistics.set(new ImportStatistics());
        }
        return statistics.get();
    }

    /**
     * Ties one input group to its input parent id and input id; info is the object that is saved
     * and afterwards holds the stored id used by children and APIs.
     */
    static class GroupCache {

        long parentId;

        long id;

        ApiGroupInfo info;

        public GroupCache() {
        }

        public GroupCache(long parentId, long id) {
            this.parentId = parentId;
            this.id = id;
        }

        public GroupCache(long parentId, long id,
            ApiGroupInfo info) {
            this.parentId = parentId;
            this.id = id;
            this.info = info;
        }

        public long getParentId() {
            return parentId;
        }

        public GroupCache setParentId(long parentId) {
            this.parentId = parentId;
            return this;
        }

        public long getId() {
            return id;
        }

        public GroupCache setId(long id) {
            this.id = id;
            return this;
        }

        public ApiGroupInfo getInfo() {
            return info;
        }

        public GroupCache setInfo(ApiGroupInfo info) {
            this.info = info;
            return this;
        }
    }

    // 默认不使用过滤器
    @Override
    public List<ApiDataFilter> getFilters() {
        // An empty list makes each filter method return its input unchanged; subclasses override
        // this to supply filters.
        return (List) Collections.EMPTY_LIST;
    }

    /**
     * Filters are sorted in place by ascending order(), which reorders the list getFilters
     * returned, and then applied as a chain where each filter receives the previous one's output;
     * with orders 2 and 1, the order-1 filter runs first. A null or empty filter list returns the
     * input unchanged.
     */
    private List<ApiInfo> filterApi(List<ApiInfo> infos) {
        List<ApiDataFilter> filters = getFilters();
        if (filters == null || filters.isEmpty()) {
            return infos;
        }

        // 根据一定规则进行排序
        filters.sort((e, v) -> Integer.compare(e.order(), v.order()));

        // a|b|c进行过滤
        for (ApiDataFilter f : filters) {
            infos = f.filterApi(infos);
        }

        return infos;
    }

    /**
     * Uses the same sorting and chaining as filterApi, run before providers enter the provider
     * map.
     */
    private List<ApiProviderInfo> filterProvider(List<ApiProviderInfo> infos) {
        List<ApiDataFilter> filters = getFilters();
        if (filters == null || filters.isEmpty()) {
            return infos;
        }

        // 根据一定规则进行排序
        filters.sort((e, v) -> Integer.compare(e.order(), v.order()));

        // a|b|c进行过滤
        for (ApiDataFilter f : filters) {
            infos = f.filterProvider(infos);
        }

        return infos;
    }

    /**
     * Runs before makeGroupCache, so a group that a filter removes never enters the map; its
     * children then end up as orphans and its APIs fail the group lookup.
     */
    private List<ApiGroupInfo> filterGroup(List<ApiGroupInfo> infos) {
        List<ApiDataFilter> filters = getFilters();
        if (filters == null || filters.isEmpty()) {
            return infos;
        }

        // 根据一定规则进行排序
        filters.sort((e, v) -> Integer.compare(e.order(), v.order()));

        // a|b|c进行过滤
        for (ApiDataFilter f : filters) {
            infos = f.filterGroup(infos);
        }

        return infos;
    }
}
