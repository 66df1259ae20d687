/*
 * Turns a 2.0.0 YAML document into group, provider and api records, generating the numeric ids
 * that this format does not carry. parseApiInfo runs parseApiGroupInfo and parseApiProviderInfo
 * again on the same text and matches each api's group and provider to their generated ids, so both
 * id schemes must give the same result for the same input. Each parse builds its own ObjectMapper
 * and reads the whole document again. No state is shared between calls beyond the injected
 * services and filters, which the base class reaches through the getters.
 */
package com.hikvision.artemis.datatrans.adaptor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.datatrans.adaptor.filter.ApiDataFilter;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * V2.0.0版本处理实现.
 */
@Service
public class ApiDataAdaptorV200 extends AbstractApiDataAdaptor {
    private static final HikGaLogger LOGGER = HikGaLoggerFactory
        .getLogger(ApiDataAdaptorV200.class);
    private static final String VERSION = "2.0.0";

    @Autowired
    private ApiInfoService infoService;
    @Autowired
    private ApiGroupInfoService groupInfoService;
    @Autowired
    private ApiProviderInfoService providerInfoService;
    /**
     * Stays null when no ApiDataFilter bean exists, because injection is optional; getFilters
     * passes this value on unchanged.
     */
    @Autowired(required = false)
    private List<ApiDataFilter> apiDataFilters;

    @Override
    protected HikGaLogger getLogger() {
        return LOGGER;
    }

    @Override
    protected List<ApiGroupInfo> parseApiGroupInfo(String yamlData) throws Exception {
        // Starts as an empty map so the id loop and the final addAll work unchanged when the YAML
        // has no parent section.
        Map<Long, ApiGroupInfo> parents = Collections.emptyMap();
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        JsonNode node = mapper.reader().readTree(yamlData);
        JsonNode parentNode = node.get("parent");
        // An explicit null under parent parses as a NullNode rather than a Java null, so both
        // cases count as absent.
        if (parentNode != null && !(parentNode instanceof NullNode)) {
            // Parent groups arrive keyed by id, and each key is written into that group's groupId,
            // replacing whatever the body held.
            parents = mapper.reader().forType(new TypeReference<Map<Long, ApiGroupInfo>>() {})
                .readValue(parentNode);
            for (Map.Entry<Long, ApiGroupInfo> entry : parents.entrySet()) {
                entry.getValue().setGroupId(entry.getKey());
            }
        }
        JsonNode apiNode = node.get("api");
        // Without an api list, only the parent groups are returned, in map iteration order.
        if (apiNode == null) {
            return Lists.newArrayList(parents.values());
        }
        List<ApiInfo> apiInfoList = mapper.reader().forType(new TypeReference<List<ApiInfo>>() {})
            .readValue(apiNode);
        apiInfoList = Lists.newArrayList(apiInfoList);
        // Groups are deduplicated by ApiGroupInfo equality, so apis naming the same group share
        // one entry.
        Set<ApiGroupInfo> groupSet = apiInfoList.stream().map(ApiInfo::getApiGroupInfo).distinct()
            .collect(Collectors.toSet());
        List<ApiGroupInfo> groupInfoList = Lists.newArrayList(groupSet);

        // order by parent id and groupName, make sure the generated id fit the same rule
        groupInfoList.sort((o1, o2) -> {
            // Breaking ties by groupName removes the dependence on HashSet iteration order.
            if (o1.getParentId() == o2.getParentId()) {
                return o1.getGroupName().compareTo(o2.getGroupName());
            }
            return Long.compare(o1.getParentId(), o2.getParentId());
        });

        // Ids start at 1 and skip any id already taken by a parent. With parents 1 and 3 and three
        // groups, the groups get 2, 4 and 5.
        long index = 1L;
        for (ApiGroupInfo info : groupInfoList) {
            while (parents.containsKey(index)) {
                index++;
            }
            info.setGroupId(index++);
        }
        // Parent groups go last and keep their own ids.
        groupInfoList.addAll(parents.values());
        return groupInfoList;
    }

    @Override
    protected List<ApiProviderInfo> parseApiProviderInfo(String yamlData) throws Exception {
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        JsonNode node = mapper.reader().readTree(yamlData);
        JsonNode apiNode = node.get("api");
        if (apiNode == null) {
            return Collections.emptyList();
        }
        List<ApiInfo> apiInfoList = mapper.reader().forType(new TypeReference<List<ApiInfo>>() {})
            .readValue(apiNode);
        apiInfoList = Lists.newArrayList(apiInfoList);
        // Distinct providers, sorted by pName, get pIds 0, 1, 2 in that order, so the same input
        // always yields the same ids.
        List<ApiProviderInfo> provider = apiInfoList.stream().map(ApiInfo::getApiProviderInfo)
            .distinct().collect(Collectors.toList());
        provider.sort((o1, o2) -> o1.getpName().compareTo(o2.getpName()));
        long index = 0L;
        for (ApiProviderInfo info : provider) {
            info.setpId(index++);
            // The serviceId is doubled around an underscore, so svc becomes svc_svc; only the
            // objects returned here are changed.
            info.setServiceId(info.getServiceId() + "_" + info.getServiceId());
        }
        return provider;
    }

    @Override
    protected List<ApiInfo> parseApiInfo(String yamlData) throws Exception {
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        JsonNode node = mapper.reader().readTree(yamlData);
        JsonNode apiNode = node.get("api");
        if (apiNode == null) {
            return Collections.emptyList();
        }
        List<ApiInfo> apiInfoList = mapper.reader().forType(new TypeReference<List<ApiInfo>>() {})
            .readValue(apiNode);
        apiInfoList = Lists.newArrayList(apiInfoList);

        // Both lookup maps come from fresh parses of the same text. Groups are therefore matched
        // by equality and providers by pName, not by object identity. If two providers share a
        // pName, the later pId wins.
        Map<ApiGroupInfo, Long> groups = Maps.newHashMap();
        Map<String, Long> providers = Maps.newHashMap();
        // The group list includes the parent groups, since parseApiGroupInfo appends them.
        for (ApiGroupInfo info : parseApiGroupInfo(yamlData)) {
            groups.put(info, info.getGroupId());
        }
        for (ApiProviderInfo info : parseApiProviderInfo(yamlData)) {
            providers.put(info.getpName(), info.getpId());
        }

        // assign the generated group/provider ids to each api
        for (ApiInfo info : apiInfoList) {
            info.getApiGroupInfo().setGroupId(groups.get(info.getApiGroupInfo()));
            info.getApiProviderInfo().setpId(providers.get(info.getApiProviderInfo().getpName()));
            // These provider objects never went through parseApiProviderInfo, so their serviceId
            // is still the raw value: serviceId svc with backendurl /a/b gives /svc/a/b.
            info.setBackendurl("/" + info.getApiProviderInfo().getServiceId() + info.getBackendurl());
        }
        return apiInfoList;
    }

    @Override
    protected ApiGroupInfoService getGroupInfoService() {
        return groupInfoService;
    }

    @Override
    protected ApiInfoService getApiInfoService() {
        return infoService;
    }

    @Override
    protected ApiProviderInfoService getProviderInfoService() {
        return providerInfoService;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public int getOrder() {
        // Ranks before the 3.0.0 adaptor, which returns 2.
        return 1;
    }

    @Override
    public List<ApiDataFilter> getFilters() {
        return apiDataFilters;
    }
}
