package com.hikvision.artemis.datatrans.adaptor.filter;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;

import java.util.List;

/**
 * API基础信息过滤器.
 */
public interface ApiDataFilter {
    /**
     * 数值越小，越先被执行.
     */
    int order();

    /**
     * 过滤api信息.
     */
    List<ApiInfo> filterApi(List<ApiInfo> apis);

    /**
     * 过滤服务提供者信息.
     */
    List<ApiProviderInfo> filterProvider(List<ApiProviderInfo> providers);

    /**
     * 过滤group信息.
     */
    List<ApiGroupInfo> filterGroup(List<ApiGroupInfo> groups);
}
