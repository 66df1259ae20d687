/*
 * Reads a 3.0.0 YAML document whose top-level group, provider and api sections already hold
 * complete lists. Each section maps straight onto its model type, with no id generation or
 * rewriting. One ObjectMapper, configured in the constructor to ignore unknown properties, serves
 * all three parses, and each parse reads the whole document again. A missing section stops the
 * load with a RuntimeException rather than giving an empty list.
 */
package com.hikvision.artemis.datatrans.adaptor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.datatrans.adaptor.filter.ApiDataFilter;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 基于V3版本基础接口定义的数据解析.
 */
@Service
public class ApiDataAdaptorV300 extends AbstractApiDataAdaptor {
    private static final HikGaLogger LOGGER = HikGaLoggerFactory
        .getLogger(ApiDataAdaptorV300.class);
    private static final String VERSION = "3.0.0";

    @Autowired
    private ApiInfoService infoService;
    @Autowired
    private ApiGroupInfoService groupInfoService;
    @Autowired
    private ApiProviderInfoService providerInfoService;
    /**
     * Stays null when no ApiDataFilter bean exists; getFilters returns it unchanged.
     */
    @Autowired(required = false)
    private List<ApiDataFilter> apiDataFilters;

    /**
     * Shared by every parse; it is configured only in the constructor, before any call can reach
     * it.
     */
    private ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

    public ApiDataAdaptorV300() {
        // Unknown YAML keys are skipped instead of failing the parse, unlike the default mappers
        // of the 2.0.0 adaptor.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    protected HikGaLogger getLogger() {
        return LOGGER;
    }

    @Override
    protected List<ApiGroupInfo> parseApiGroupInfo(String yamlData) throws IOException {
        JsonNode node = mapper.reader().readTree(yamlData);
        JsonNode group = node.get("group");
        // Only an absent key counts as missing; an explicit null parses as a NullNode and passes
        // this check.
        if (group == null) {
            throw new RuntimeException("The api data did not contains \"group\" info.");
        }
        return mapper.reader().forType(new TypeReference<List<ApiGroupInfo>>() {}).readValue(group);
    }

    @Override
    protected List<ApiProviderInfo> parseApiProviderInfo(String yamlData) throws IOException {
        JsonNode node = mapper.reader().readTree(yamlData);
        JsonNode provider = node.get("provider");
        if (provider == null) {
            throw new RuntimeException("The api data did not contains \"provider\" info.");
        }
        return mapper.reader().forType(new TypeReference<List<ApiProviderInfo>>() {})
            .readValue(provider);
    }

    @Override
    protected List<ApiInfo> parseApiInfo(String yamlData) throws IOException {
        JsonNode node = mapper.reader().readTree(yamlData);
        JsonNode api = node.get("api");
        // Api entries are returned as written, with no matching against the group or provider
        // sections.
        if (api == null) {
            throw new RuntimeException("The api data did not contains \"api\" info.");
        }
        return mapper.reader().forType(new TypeReference<List<ApiInfo>>() {}).readValue(api);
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
        // Ranks after the 2.0.0 adaptor, which returns 1.
        return 2;
    }

    @Override
    public List<ApiDataFilter> getFilters() {
        return apiDataFilters;
    }
}
