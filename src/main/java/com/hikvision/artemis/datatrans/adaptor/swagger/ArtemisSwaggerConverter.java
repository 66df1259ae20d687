/*
 * A Spring service that extends the base converter with Artemis vendor extensions. The "x-artemis"
 * map on each operation overrides the path, qps, method, protocol, versions, authentication and
 * group name. The document-level "x-artemis-group" list becomes a two-level group tree with ids
 * numbered in sequence, and "x-compoentId" plus "x-serviceType" in the info block form the
 * provider's service id. getApiInfos first builds the APIs, then the groups, and then copies each
 * group id onto the APIs by group name. The "x-target" and "x-position" extensions on parameters
 * rename and reposition inputs.
 */
package com.hikvision.artemis.datatrans.adaptor.swagger;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.ga.artemis.swagger.constant.ApiGroup;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import io.swagger.models.HttpMethod;
import io.swagger.models.Info;
import io.swagger.models.Model;
import io.swagger.models.Operation;
import io.swagger.models.Scheme;
import io.swagger.models.Swagger;
import io.swagger.models.parameters.Parameter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ArtemisSwaggerConverter extends AbstractSwaggerConverter {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory
        .getLogger(ArtemisSwaggerConverter.class);
    /**
     * A qps text equal to this leaves the API's qps unset.
     */
    static String ZERO_QPS = "0.0";


    /**
     * Artemis Swagger扩展字段
     */
    static String API_GROUP_KEYWORD = getExtensionKeyWithX("artemis-group");
    static String ARTEMIS_KEYWORD = getExtensionKeyWithX("artemis");
    /**
     * Status given to every API.
     */
    static ApiStatus API_STATUS = ApiStatus.ONLINE;

    private ObjectMapper objectMapper;

    {
        // Used to round-trip the group extension into typed ApiGroup objects.
        objectMapper = new ObjectMapper();
    }
    /**
     * 获取API列表
     */
    @Override
    public List<ApiInfo> getApiInfos(Swagger swagger) {
        // The base walk calls the overridden getApiInfo, so every info carries an ApiGroupInfo
        // that holds only a group name.
        List<ApiInfo> infos = super.getApiInfos(swagger);

        List<ApiGroupInfo> groupInfos = getGroups(swagger);

        Map<String, ApiGroupInfo> map = Maps.newHashMap();
        // When group names repeat, the last group wins.
        for (ApiGroupInfo g : groupInfos) {
            map.put(g.getGroupName(), g);
        }

        for (ApiInfo i : infos) {
            if (map.containsKey(i.getApiGroupInfo().getGroupName())) {
                // An API whose group name matches no built group keeps its group id unset.
                i.getApiGroupInfo().setGroupId(map.get(i.getApiGroupInfo().getGroupName()).getGroupId());
            }
        }

        return infos;
    }

    /**
     * Artemis 获取服务
     */
    @Override
    public ApiProviderInfo getProvider(Swagger swagger) {
        if (swagger == null || swagger.getInfo() == null) {
            return null;
        }

        Info info = swagger.getInfo();
        ApiProviderInfo providerInfo = new ApiProviderInfo();
        providerInfo.setpName(info.getTitle());
        providerInfo.setUpdateTime(new Date());
        String host = StringUtils.isBlank(swagger.getHost()) ? "127.0.0.1:80" : swagger.getHost();
        providerInfo.setAddress(host);

        // Both "x-compoentId" and "x-serviceType" are required; a missing one throws a
        // RuntimeException that names the key.
        if (!info.getVendorExtensions().containsKey(getExtensionKeyWithX("compoentId"))) {
            throw new RuntimeException(MessageFormat.format("Lost field {0} in swagger info.", getExtensionKeyWithX("compoentId")));
        }

        if (!info.getVendorExtensions().containsKey(getExtensionKeyWithX("serviceType"))) {
            throw new RuntimeException(MessageFormat.format("Lost field {0} in swagger info.", getExtensionKeyWithX("serviceType")));
        }

        // Joined with an underscore, e.g. "abc" and "web" give "abc_web".
        providerInfo.setServiceId(info.getVendorExtensions().get(getExtensionKeyWithX("compoentId"))
            + "_" + info.getVendorExtensions().get(getExtensionKeyWithX("serviceType")));

        return providerInfo;
    }

    /**
     * Artemis 获取组
     */
    @Override
    public List<ApiGroupInfo> getGroups(Swagger swagger) {
        if (swagger == null) {
            return null;
        }

        List<ApiGroup> list = Collections.emptyList();
        try {
            // The raw extension value is written to JSON and read back as a typed list; an
            // IOException is logged and leaves the empty list.
            list = objectMapper.reader()
                .forType(new TypeReference<List<ApiGroup>>() { })
                .readValue(objectMapper.writer()
                    .writeValueAsString(swagger.getVendorExtensions().get(API_GROUP_KEYWORD)));
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // 未定义组扩展字段时反序列化结果为null
        if (list == null) {
            list = Collections.emptyList();
        }
        // Groups without a parent sort first, and such groups are ordered by name; groups with a
        // parent are ordered by parent name.
        list.sort((e1, v) -> {
            if (e1.getParentName() == v.getParentName()) {
                return e1.getName().compareTo(v.getName());
            } else if (e1.getParentName() == null) {
                return -1;
            } else if (v.getParentName() == null) {
                return 1;
            } else {
                return e1.getParentName().compareTo(v.getParentName());
            }
        });
        Map<String, ApiGroupInfo> level1 = Maps.newHashMap();
        List<ApiGroupInfo> level2 = Lists.newArrayList();
        // Ids start at 1 in sorted order, top-level groups first; e.g. tops "a" and "b" with child
        // "c" under "a" give a=1, b=2 and c=3 with parent id 1.
        long index = 1;
        for (ApiGroup a : list) {
            if (org.apache.commons.lang.StringUtils.isBlank(a.getParentName())) {
                String name = a.getName();
                ApiGroupInfo info = new ApiGroupInfo()
                        .setGroupName(a.getName())
                        .setDescription(a.getDescription())
                        .setStatus(ApiStatus.ONLINE)
                        .setParentId(0L);
                // Top-level groups have parent id 0.
                level1.put(name, info.setGroupId(index++));
            }
        }
        for (ApiGroup a : list) {
            // Groups whose parent is not a top-level group are skipped.
            if (org.apache.commons.lang.StringUtils.isNotBlank(a.getParentName())
                    && level1.containsKey(a.getParentName())) {
                ApiGroupInfo info = new ApiGroupInfo()
                        .setGroupName(a.getName())
                        .setDescription(a.getDescription())
                        .setStatus(ApiStatus.ONLINE)
                        .setParentId(level1.get(a.getParentName()).getGroupId());
                level2.add(info.setGroupId(index++));
            }
        }
        // The result lists child groups first, followed by the top-level groups in hash map order.
        level2.addAll(level1.values());
        return level2;
    }


    @Override
    public ApiInfo getApiInfo(Operation operation, HttpMethod httpMethod, String path, List<Scheme> schemes, Map<String, Model> definitions) {
        if (operation == null || httpMethod == null) {
            return null;
        }
        // Each operation must carry the x-artemis map, and its values are read as strings.
        Map<String, String> ext = (Map<String, String>) operation.getVendorExtensions()
            .get(ARTEMIS_KEYWORD);
        // The base call supplies the defaults that the extension values replace below.
        ApiInfo info = super.getApiInfo(operation, httpMethod, path, schemes, definitions);
        info.setPath(ext.get("path"));
        // Any qps other than "0.0" is parsed, e.g. "10" gives 10.0.
        if (!ZERO_QPS.equals(ext.get("qps"))) {
            info.setQps(Double.valueOf(ext.get("qps")));
        }
        // Frontend method and protocol come from the extension, replacing the Swagger method and
        // HTTPS set by the base call.
        info.setHttpMethod(ext.get("http-method"));
        info.setProtocol(ext.get("protocol"));
        info.setMaxVersion(ext.get("version-support-max"));
        info.setMinVersion(ext.get("version-support-min"));
        // Only "true" in any letter case enables authentication; a missing value disables it.
        info.setAuthenticationMode(Boolean.valueOf(ext.get("authentication")));
        // Only the group name is set here; getApiInfos fills in the id.
        info.setApiGroupInfo(new ApiGroupInfo().setGroupName(ext.get("artemis-group")));
        info.setStatus(API_STATUS);

        List<InputParam> inputParams = new ArrayList<>();
        info.setInParms(inputParams);

        for (Parameter p : operation.getParameters()) {
            inputParams.add(getInputParam(p, definitions));
        }

        info.setResponse(super.getApiResponse(operation, definitions));

        return info;
    }

    @Override
    protected InputParam getInputParam(Parameter parameter, Map<String, Model> definitions) {
        if (parameter == null) {
            return null;
        }
        InputParam param = super.getInputParam(parameter, definitions);
        // "x-target" renames the frontend parameter, e.g. "id" with x-target "userId" gives
        // "userId"; the backend parameter keeps the Swagger name.
        if (parameter.getVendorExtensions().containsKey(getExtensionKeyWithX("target"))) {
            param.setParamName(parameter.getVendorExtensions().get(getExtensionKeyWithX("target")).toString());
        } else {
            param.setParamName(parameter.getName());
        }
        if (parameter.getVendorExtensions().containsKey(getExtensionKeyWithX("position"))) {
            // "x-position" overrides the frontend position; a value not found in the table gives
            // null.
            param.setParamPos(PARAM_POSITION_MAPPING.get(parameter.getVendorExtensions().get(getExtensionKeyWithX("position")).toString()));
        } else {
            param.setParamPos(PARAM_POSITION_MAPPING.get(parameter.getIn()));
        }
        return param;
    }

    /**
     * E.g. "artemis" gives "x-artemis".
     */
    public static String getExtensionKeyWithX(String key) {
        return "x-" + key;
    }
}
