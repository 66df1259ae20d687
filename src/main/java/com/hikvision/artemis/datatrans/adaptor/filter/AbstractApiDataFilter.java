/*
 * Gives ApiDataFilter pass-through defaults that return each list unchanged, so a subclass
 * overrides only the list it changes. order() is left for every subclass to supply.
 */
package com.hikvision.artemis.datatrans.adaptor.filter;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;

import java.util.List;

/**
 * 提供默认实现，如果需要实现自己的filter，可以继承这个类.
 */
public abstract class AbstractApiDataFilter implements ApiDataFilter {
    @Override
    public List<ApiInfo> filterApi(List<ApiInfo> apis) {
        return apis;
    }

    @Override
    public List<ApiProviderInfo> filterProvider(List<ApiProviderInfo> providers) {
        return providers;
    }

    @Override
    public List<ApiGroupInfo> filterGroup(List<ApiGroupInfo> groups) {
        return groups;
    }
}
