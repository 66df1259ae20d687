/*
 * Turns on auto-addressing for each provider that leaves the flag unset, editing the list in place
 * and returning it.
 */
package com.hikvision.artemis.datatrans.adaptor.filter;

import com.hikvision.artemis.apimanager.model.ApiProviderInfo;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 如果provider中未配置自动寻址选项，填充默认值，并开启自动寻址功能。
 */
@Component
public class ProviderAutoAddressFilter extends AbstractApiDataFilter {

    @Override
    public int order() {
        // Runs after ResponseContentTypeConverter at 100, since lower values run first.
        return 200;
    }

    @Override
    public List<ApiProviderInfo> filterProvider(List<ApiProviderInfo> providers) {
        if (providers == null || providers.isEmpty()) {
            return providers;
        }
        for (ApiProviderInfo info : providers) {
            // Only a null flag is filled, so an explicit false stays false.
            if (info.getEnableAutoAddressing() == null) {
                info.setEnableAutoAddressing(true);
            }
        }
        return providers;
    }
}
