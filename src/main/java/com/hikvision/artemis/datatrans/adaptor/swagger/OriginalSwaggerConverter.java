/*
 * Converts a parsed Swagger document into the API manager's provider, group and API records, tied
 * together by the fixed id 1. getProvider builds the provider from the document title and host
 * with pId 1. getGroups returns a single offline group with groupId 1, named with the import time.
 * getApiInfos takes the operations built by the parent converter and links each to group 1 and
 * provider 1 through id-only objects. It then prefixes the normalised basePath to each backend url
 * and gives each API a random path, so the three results match only through those shared ids.
 */
package com.hikvision.artemis.datatrans.adaptor.swagger;

import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;

import io.swagger.models.Info;
import io.swagger.models.Swagger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 原始的swagger的处理
 */
@Service
public class OriginalSwaggerConverter extends AbstractSwaggerConverter {

    @Override
    public ApiProviderInfo getProvider(Swagger swagger) {
        ApiProviderInfo providerInfo = new ApiProviderInfo();
        Info info = swagger.getInfo();
        providerInfo.setpName(info.getTitle());
        providerInfo.setUpdateTime(new Date());
        // A missing or whitespace-only host falls back to the loopback address on port 80, so the
        // provider address is never blank.
        String host =
                StringUtils.isBlank(swagger.getHost()) ? "127.0.0.1:80" : swagger.getHost();
        providerInfo.setAddress(host);
        // The service id is the current time in milliseconds twice, "<ms>_<ms>", the
        // componentId_serviceId form that the v3 provider API reads back (as ApiDataAdaptorV200
        // doubles its ids); two calls in the same millisecond yield the same id.
        String time = String.valueOf(System.currentTimeMillis());
        providerInfo.setServiceId(time + "_" + time);
        providerInfo.setpId(1L);
        return providerInfo;
    }

    @Override
    public List<ApiGroupInfo> getGroups(Swagger swagger) {
        // The single group is created offline under parent 0. A new SimpleDateFormat is built on
        // each call because that class is not thread-safe, and it stamps the name with the local
        // time to the second.
        return Lists.newArrayList(
                new ApiGroupInfo().setStatus(ApiStatus.OFFLINE).setParentId(0L).setGroupId(1L)
                .setGroupName("Swagger接口待修改" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date())));
    }

    @Override
    public List<ApiInfo> getApiInfos(Swagger swagger) {

        List<ApiInfo> infos = super.getApiInfos(swagger);
        // Both objects carry only their id, which is enough to point every API at the group and
        // provider produced by the other two methods.
        ApiGroupInfo groupInfo = new ApiGroupInfo().setGroupId(1L);
        ApiProviderInfo providerInfo = new ApiProviderInfo();
        providerInfo.setpId(1L);

        // Normalises basePath to a leading slash and no trailing slash. For example "api/" becomes
        // "/api". A bare "/" keeps its slash and then loses it, ending as "", which is blank and
        // so adds no prefix.
        String basePath = swagger.getBasePath();
        if (StringUtils.isNotBlank(basePath) && !basePath.startsWith("/")) {
            basePath = "/" + basePath;
        }
        if (StringUtils.isNotBlank(basePath) && basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }

        for (ApiInfo i : infos) {
            i.setApiGroupInfo(groupInfo);
            i.setApiProviderInfo(providerInfo);
            //to fix the backend path with the path in swagger.
            if (StringUtils.isNoneBlank(basePath)) {
                i.setBackendurl(basePath + i.getBackendurl());
            }
            // The Swagger path is overwritten with a fresh random UUID for every API, so two
            // imports of the same document never produce matching paths.
            i.setPath(UUID.randomUUID().toString());
        }
        return infos;
    }
}
