/*
 * Exports API definitions together with their groups and providers as one YAML document, and
 * imports such documents or Swagger documents through ApiDataAdaptor implementations. Export
 * builds an ordered map and serializes groups and providers with one set of Jackson filters and
 * the API list with another, then returns pretty-printed YAML. Import parses the data once to pick
 * an adaptor by its version key and lets that adaptor do the work. Afterwards it re-saves the
 * stored group order by weight, even when the import fails. importConsumers creates missing
 * consumers with fresh credentials and grants every stored API to each consumer it is given.
 */
package com.hikvision.artemis.datatrans;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.common.collect.Sets;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.model.ApiResponse;
import com.hikvision.artemis.apimanager.model.ApiSystemParam;
import com.hikvision.artemis.apimanager.model.BackendConstant;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.datatrans.adaptor.ApiDataAdaptor;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.swagger.SwaggerUtil;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * api资源包操作service
 */
@Service
public class ArtemisDataService {

    private Logger logger = LoggerFactory.getLogger(ArtemisDataService.class);

    /**
     * Key read on import to choose an adaptor and written first on export, where it holds the
     * configured system version.
     */
    static final String KEY_VERSION = "version";

    // 生成消费者密钥用的安全随机数
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    // 系统api系统版本
    @Value("${version}")
    private String version;

    /**
     * 导出时的字段过滤器
     */
    private SimpleFilterProvider filterProvider;

    @Autowired
    private ApiInfoService apiInfoService;

    @Autowired
    private ApiGroupInfoService groupInfoService;

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;

    /**
     * All ApiDataAdaptor beans; sortAdaptors orders them once after injection, so both the version
     * lookup and the fallback see a fixed order.
     */
    @Autowired
    private List<ApiDataAdaptor> adaptors;

    @PostConstruct
    private void sortAdaptors() {
        if (adaptors == null) {
            return;
        }
        // Sorts by getOrder descending: orders 1, 5, 3 become 5, 3, 1, which makes the
        // highest-order adaptor the fallback in findAdaptor.
        adaptors.sort((e, v) -> {
            return Integer.compare(v.getOrder(), e.getOrder());
        });
    }
    /**
     * 根据api查询条件导出artemis数据
     *
     */
    @Transactional(readOnly = true)
    public String export(List<ApiInfo> list) {
        // Puts the version key first and every other key in reverse alphabetical order, so the
        // output reads version, provider, group, api.
        TreeMap<String, Object> result = new TreeMap<>((e1, v) -> {
            if (e1.equals(KEY_VERSION)) {
                return -1;
            }
            if (v.equals(KEY_VERSION)) {
                return 1;
            }
            return v.compareTo(e1);
        });

        // Collects the distinct groups of the given APIs and then adds each group's parents so the
        // exported tree is complete; the set drops parents shared by several groups.
        List<ApiGroupInfo> groups = list.stream().map(ApiInfo::getApiGroupInfo).distinct().collect(Collectors.toList());
        Set<ApiGroupInfo> allGroups = Sets.newHashSet(groups);
        for (ApiGroupInfo group : groups) {
            allGroups.addAll(groupInfoService.findAllParent(group.getGroupId()));
        }

        result.put(KEY_VERSION, version);
        // Groups are sorted by weight and providers by name, so repeated exports of the same data
        // give the same text.
        result.put("group", allGroups.stream().sorted((e1, v) -> e1.getWeight().intValue() - v.getWeight().intValue()).collect(Collectors.toList()));
        result.put("provider", list.stream().map(ApiInfo::getApiProviderInfo).distinct().sorted((e1, v) -> e1.getpName().compareTo(v.getpName())).collect(Collectors.toList()));
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        addMixInForProvider(mapper);
        addMixInForGroup(mapper);

        // APIs are sorted by group weight, then API weight, then name; for example, two APIs in a
        // weight 1 group come before any API in a weight 2 group, whatever their own weights.
        List<ApiInfo> api = list.stream().distinct().sorted((e1, v) -> {
            if (!e1.getApiGroupInfo().getWeight().equals(v.getApiGroupInfo().getWeight())) {
                return e1.getApiGroupInfo().getWeight().intValue() - v.getApiGroupInfo().getWeight().intValue();
            }
            if (!e1.getWeight().equals(v.getWeight())) {
                return e1.getWeight().intValue() - v.getWeight().intValue();
            }
            return e1.getApiName().compareTo(v.getApiName());
        }).collect(Collectors.toList());
        try {
            // The API list goes through its own mapper because mix-ins are registered per class on
            // a mapper: there ApiGroupInfo and ApiProviderInfo shrink to groupId and pId, while
            // this mapper writes them in full under group and provider.
            result.put("api", filterApiinfos(api));
            return mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL).setFilterProvider(getFilter()).writer().withDefaultPrettyPrinter()
                    .writeValueAsString(result);
        } catch (Exception e) {
            logger.error("export api data error.", e);
            // Any serialization failure is logged and rethrown as an unchecked exception carrying
            // the cause.
            throw new RuntimeException("export api data error.", e);
        }


    }

    /**
     * 导入api资源包
     *
     */
    public ImportStatistics importInfos(String data) throws ParseSwaggerDocException {
        try {
            // Any failure, including one raised inside the adaptor, becomes a
            // ParseSwaggerDocException, and the original cause is only logged.
            return findAdaptor(data).importData(data);
        } catch (Exception e) {
            logger.error("Read data error when import artemis data.", e);
            throw new ParseSwaggerDocException("Parse data error when import artemis data.");
        } finally {
            // Runs even when the import fails, so the group order is re-saved by weight after a
            // partial import too.
            documentOrdered();
        }

    }

    /**
     * 查找数据的实际格式类
     * @param data data
     * @return ApiDataAdaptor
     * @throws IOException IOException
     */
    private ApiDataAdaptor findAdaptor(String data) throws IOException {
        ObjectMapper mapper = null;
        // SwaggerUtil.decideDocumentFormat picks the parser: a true result reads the text as JSON,
        // otherwise it is read as YAML.
        if (SwaggerUtil.decideDocumentFormat(null, data)) {
            mapper = new ObjectMapper();
        } else {
            mapper = new ObjectMapper(new YAMLFactory());
        }
        JsonNode node = mapper.reader().readTree(data);
        String dataVersion = null;
        // A top-level swagger key selects the swagger adaptor; otherwise the version value is
        // used, and data without a version is treated as version 2.0.0.
        if (node.has("swagger")) {
            dataVersion="swagger";
        } else {
            dataVersion = node.has(KEY_VERSION) ? node.get(KEY_VERSION).asText() : "2.0.0";
        }
        String finalVersion = dataVersion;
        Optional<ApiDataAdaptor> adaptor = adaptors.stream().filter(e -> e.getVersion().equals(finalVersion)).findFirst();
        if (adaptor.isPresent()) {
            return adaptor.get();
        }

        // When no adaptor matches the version, the first one in the sorted list, the one with the
        // highest order, handles the data.
        return adaptors.get(0);
    }

    private JsonNode filterApiinfos(List<ApiInfo> list) throws IOException {

        // Writes the list as YAML text and reads it back as a tree, so the result holds only the
        // properties the filters let through and is later written as plain nodes inside the export
        // map.
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        addMixInForApi(mapper);
        String text = mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL).setFilterProvider(getFilter()).writer().withDefaultPrettyPrinter()
                .writeValueAsString(list);
        return mapper.reader().readTree(text);
    }

    /**
     * Empty mix-in classes that only attach a Jackson filter id; getFilter defines the filters
     * behind these ids.
     */
    @JsonFilter("common_filter")
    class CommonFilter {
    }

    @JsonFilter("apiInfo_filter")
    class ApiInfoFilter {
    }

    @JsonFilter("apiInfoGroup_filter")
    class ApiInfoGroupFilter {
    }

    @JsonFilter("apiInfoProvider_filter")
    class ApiInfoProvierFilter {
    }

    protected void addMixInForProvider(ObjectMapper mapper) {

        mapper.addMixIn(ApiProviderInfo.class, CommonFilter.class);
    }

    protected void addMixInForGroup(ObjectMapper mapper) {
        mapper.addMixIn(ApiGroupInfo.class, CommonFilter.class);
    }

    protected void addMixInForApi(ObjectMapper mapper) {
        // Responses, input params, backend constants and system params share apiInfo_filter with
        // ApiInfo, so fields such as apiId or updateTime are dropped wherever they appear.
        mapper.addMixIn(ApiInfo.class, ApiInfoFilter.class).addMixIn(ApiGroupInfo.class, ApiInfoGroupFilter.class).addMixIn(ApiResponse.class, ApiInfoFilter.class)
                .addMixIn(ApiProviderInfo.class, ApiInfoProvierFilter.class).addMixIn(InputParam.class, ApiInfoFilter.class)
                .addMixIn(BackendConstant.class, ApiInfoFilter.class).addMixIn(ApiSystemParam.class, ApiInfoFilter.class).addMixIn(BackendConstant.class, ApiInfoFilter.class);
    }

    /**
     * Built lazily once and then shared by both mappers; synchronized so that concurrent exports
     * do not build it twice.
     */
    protected synchronized FilterProvider getFilter() {

        if (filterProvider == null) {
            filterProvider = new SimpleFilterProvider();
            // Drops ids, back-references, tree paths and timestamps from the full group and
            // provider entries.
            filterProvider.addFilter("common_filter", SimpleBeanPropertyFilter.serializeAllExcept(new String[] {"apiId", "apiInfos", "treePath", "apiInfos","createTime","updateTime"}));
            filterProvider.addFilter("apiInfo_filter", SimpleBeanPropertyFilter.serializeAllExcept(
                    new String[] {"apiId", "updateTime" ,"consumerApis", "inParmId", "bConstId", "sysParmId", "resId"
                            }));
            // Inside an API only the group id and the provider id remain, as references to the
            // full entries written separately.
            filterProvider.addFilter("apiInfoGroup_filter", SimpleBeanPropertyFilter.filterOutAllExcept(new String[] {"groupId"}));
            filterProvider.addFilter("apiInfoProvider_filter", SimpleBeanPropertyFilter.filterOutAllExcept(new String[] {"pId"}));

        }
        return filterProvider;
    }

    /**
     * 导入消费者，并为其授权所有api
     *
     * @param consumerInfos 导入的消费者信息
     */
    public void importConsumers(List<ApiConsumerInfo> consumerInfos) {

        // Nothing happens for an empty consumer list or when no API is stored, so no consumer is
        // created without something to authorize.
        if (consumerInfos == null || consumerInfos.isEmpty()) {
            return;
        }
        List<Long> ids = apiInfoService.findAll().stream().map(e -> e.getApiId()).collect(Collectors.toList());
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (ApiConsumerInfo c : consumerInfos) {
            // Consumers are matched by name; an existing consumer keeps its credentials and only
            // receives the authorization.
            ApiConsumerInfo old = apiConsumerInfoService.findByCName(c.getcName());
            if (old == null) {
                c.setAppKey(apiConsumerInfoService.getAppKey());
                // The new secret is 20 characters of letters and digits drawn with the shared
                // SecureRandom.
                c.setAppSecret(RandomStringUtils.random(20, 0, 0, true, true, null, SECURE_RANDOM));
                c.setCreateTime(new Date());
                // The incoming object is filled in and saved, and the saved instance supplies the
                // id used for authorization.
                old = apiConsumerInfoService.save(c);
            }
            // Every stored API id is granted, so an existing consumer also gains any API added
            // since it was created.
            apiConsumerInfoService.authorizeApiForConsumer(old.getcId(), ids);
        }

    }
    
    private void documentOrdered() {
        // 导入后按权重保存分组排序
        groupInfoService.saveGroupOrders(groupInfoService.findAll(new Sort(Sort.Direction.ASC, "weight")));
    }

}
