/*
 * Offers two arithmetic endpoints that wrap their result in a successful DataResponse with a fixed
 * message. The third addend of plus is optional and counts as zero when null, so 2, 3 and null
 * give 5.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.service.api.v3.api.ApiTestRestService;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Service;

/**
 * 测试rest
 */
@Service
public class ApiTestRestServiceImpl implements ApiTestRestService {
    @Override
    public DataResponse<Integer> plus(@NotNull Integer first, @NotNull Integer second, Integer third) {
        return DataResponse.success(first+second+(third == null ? 0 : third)).setMsg("成功");
    }

    @Override
    public DataResponse<Integer> minus(@NotNull Integer first, @NotNull Integer second) {
        return DataResponse.success(first-second).setMsg("成功");
    }
}
