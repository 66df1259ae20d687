/*
 * Rewrites the legacy response type JSON on each api to the media type application/json, editing
 * the list in place and returning it.
 */
package com.hikvision.artemis.datatrans.adaptor.filter;

import com.hikvision.artemis.apimanager.model.ApiInfo;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 将老的{@link ApiInfo#getResponse()#getResType()}的值，转换成对应的ContentType.
 */
@Component
public class ResponseContentTypeConverter extends AbstractApiDataFilter {
    /**
     * Matched case-sensitively, so json or Json are left as they are.
     */
    private static final String OLD_RESP_TYPE = "JSON";

    @Override
    public int order() {
        return 100;
    }

    @Override
    public List<ApiInfo> filterApi(List<ApiInfo> data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        for (ApiInfo info : data) {
            // The constant goes first, so a null resType simply fails the match.
            if (OLD_RESP_TYPE.equals(info.getResponse().getResType())) {
                info.getResponse().setResType("application/json");
            }
        }
        return data;
    }
}
