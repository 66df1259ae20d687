/*
 * Swagger-based adaptor reporting version "swagger", which gives the base import flow its parsers,
 * injected services and optional filters. Each parse method reads the raw text into a Swagger
 * model on its own, so one import parses the document three times. Each parse hands the model to
 * one of two converters, chosen per document by looking for Artemis vendor extension keys.
 */
package com.hikvision.artemis.datatrans.adaptor;

import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.datatrans.adaptor.filter.ApiDataFilter;
import com.hikvision.artemis.datatrans.adaptor.swagger.ArtemisSwaggerConverter;
import com.hikvision.artemis.datatrans.adaptor.swagger.OriginalSwaggerConverter;
import com.hikvision.artemis.datatrans.adaptor.swagger.SwaggerConverter;
import com.hikvision.artemis.swagger.SwaggerUtil;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import io.swagger.models.Operation;
import io.swagger.models.Path;
import io.swagger.models.Swagger;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApiDataAdaptorSwagger extends AbstractApiDataAdaptor {
    private static final String VERSION = "swagger";

    @Autowired
    private ArtemisSwaggerConverter artemisSwaggerConverter;
    @Autowired
    private OriginalSwaggerConverter originalSwaggerConverter;

    @Autowired
    private ApiInfoService infoService;
    @Autowired
    private ApiGroupInfoService groupInfoService;
    @Autowired
    private ApiProviderInfoService providerInfoService;

    /**
     * Not required: with no filter beans the field stays null, which the base class filter methods
     * treat as no filtering.
     */
    @Autowired(required = false)
    private List<ApiDataFilter> apiDataFilters;

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ApiDataAdaptorSwagger.class);

    /**
     * Keys built once at class load: "x-artemis-group" on the document root and "x-artemis" on an
     * operation mark a document for the Artemis converter.
     */
    static String API_GROUP_KEYWORD = getExtensionKeyWithX("artemis-group");
    static String ARTEMIS_KEYWORD = getExtensionKeyWithX("artemis");

    @Override
    protected HikGaLogger getLogger() {
        return LOGGER;
    }

    @Override
    protected List<ApiGroupInfo> parseApiGroupInfo(String data) throws Exception {
        // The group parse runs first in importData, so a document that cannot be read throws here
        // and the import stops before any save.
        Swagger swagger = parseSwagger(data);
        return getSwaggerConverter(swagger).getGroups(swagger);
    }

    @Override
    protected List<ApiProviderInfo> parseApiProviderInfo(String data) throws Exception {
        Swagger swagger = parseSwagger(data);
        return Lists.newArrayList(getSwaggerConverter(swagger).getProvider(swagger));
    }

    @Override
    protected List<ApiInfo> parseApiInfo(String data) throws Exception {
        Swagger swagger = parseSwagger(data);
        return getSwaggerConverter(swagger).getApiInfos(swagger);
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
        return 0;
    }

    /**
     * A null result from SwaggerUtil.read becomes a NullPointerException with a message, which
     * propagates out of importData like a ParseSwaggerDocException.
     */
    private Swagger parseSwagger(String data) throws ParseSwaggerDocException {
        Swagger swagger = SwaggerUtil.read(data);
        if (null == swagger ){
            throw new NullPointerException("swagger is null when import swagger into artemis.");
        }
        return swagger;
    }

    /**
     * A root-level x-artemis-group extension selects the Artemis converter at once; otherwise the
     * first operation carrying x-artemis does, and a document with neither falls back to the other
     * converter. A document whose only marked operation is the last one still gets the Artemis
     * converter.
     */
    private SwaggerConverter getSwaggerConverter(Swagger swagger) {
        if (swagger.getVendorExtensions() != null && swagger.getVendorExtensions().containsKey(API_GROUP_KEYWORD)) {
            return artemisSwaggerConverter;
        }
        for (Path p : swagger.getPaths().values()) {
            for (Operation o : p.getOperations()) {
                if (o.getVendorExtensions().containsKey(ARTEMIS_KEYWORD)) {
                    return artemisSwaggerConverter;
                }
            }
        }
        return originalSwaggerConverter;
    }

    public static String getExtensionKeyWithX(String key) {
        return "x-" + key;
    }

    /**
     * Returns the injected filters, possibly null, in place of the base class's empty list; the
     * base filter methods sort this list in place on each call.
     */
    @Override
    public List<ApiDataFilter> getFilters() {
        return apiDataFilters;
    }

}
