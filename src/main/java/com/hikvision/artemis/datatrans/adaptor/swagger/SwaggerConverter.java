/*
 * Contract for mapping one parsed Swagger document onto the API manager's provider record, its
 * group records and its API records.
 */
package com.hikvision.artemis.datatrans.adaptor.swagger;

import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;

import io.swagger.models.Swagger;

import java.util.List;

public interface SwaggerConverter {

    ApiProviderInfo getProvider(Swagger swagger);

    List<ApiGroupInfo> getGroups(Swagger swagger);

    List<ApiInfo> getApiInfos(Swagger swagger);
}
