/*
 * Serves two JSON endpoints for the web UI. The first bundles every API provider and API group
 * into one object, and the second fetches product details from a remote service using a token
 * header. products() relies on buildRequestEntity, which reads the token service and the
 * connection properties to assemble an absolute URI before the RestTemplate call. Any failure on
 * that path is swallowed, so the caller still receives the fixed default product entry.
 */
package com.hikvision.artemis.apimanager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.bic.token.TokenService;
import com.hikvision.artemis.config.BicConfigProperties;
import com.hikvision.ga.common.BaseResult;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Controller
public class HelloController {
    /**
     * The instance is built here rather than injected, so buildRequestEntity reads whatever
     * protocol, ip, port and context this object holds after its own constructor.
     */
    private BicConfigProperties properties = new BicConfigProperties();

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(HelloController.class);

    @Autowired
    private TokenService tokenService;

    @Autowired
    private ApiGroupInfoService apiGroupInfoService;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private ApiProviderInfoService apiProviderInfoService;

    @Value("${spring.messages.basename}")
    private String basename;

    private static final String jwtTokenCookieName = "JWT-TOKEN";

    public static final String PRODUCTS_URL = "/productService/v1/products";

    @RequestMapping("/node/index")
    @ResponseBody
    public String showNodeIndex() {

        // A null list from either service is replaced with an empty array, so the response always
        // carries both "providerlist" and "grouplist" as arrays.
        JSONObject indexInfo = new JSONObject();
        List<ApiProviderInfo> apiProviderInfos = apiProviderInfoService.findAllApiProviders();
        if (apiProviderInfos != null) {
            indexInfo.put("providerlist", apiProviderInfos);
        } else {
            indexInfo.put("providerlist", new ArrayList<>());
        }
        List<ApiGroupInfo> apiGroupInfos = apiGroupInfoService.findAllApiGroups();
        if (apiGroupInfos != null) {
            indexInfo.put("grouplist", apiGroupInfos);
        } else {
            indexInfo.put("grouplist", new ArrayList<>());
        }

        return indexInfo.toString();
    }

    @ResponseBody
    @RequestMapping("/productService/v1/products")
    public BaseResult products() {
        try {
            // The remote product service is called only when not deployed independently. Otherwise
            // the method goes straight to the default result below.
            boolean independentDeployment = ServiceParameter.isIndependentDeployment();
            if (!independentDeployment) {
                ResponseEntity<String> entity = restTemplate.exchange(buildRequestEntity(HttpMethod.GET, PRODUCTS_URL), String.class);
                if (entity != null && entity.getStatusCode().is2xxSuccessful() && entity.getBody() != null) {
                    // The result is body.data.list. A non-2xx status or a null body falls through
                    // to the default. A missing or non-object "data" throws, and the catch below
                    // turns that into the default too.
                    return new BaseResult(0, "200", "success", ((JSONObject) JSON.parseObject(entity.getBody()).get("data")).get("list"));
                }
            }
        } catch (Throwable e) {

        }
        //返回默认产品信息
        return new BaseResult(0, "200", "success", "{\n" +
                "                \"productFeature\": \"null\",\n" +
                "                \"productId\": \"null\",\n" +
                "                \"productVersion\": \"null\",\n" +
                "                \"releaseScope\": \"domestic\"\n" +
                "            }");

    }

    RequestEntity buildRequestEntity(HttpMethod method, String path) {
        RequestEntity requestEntity = null;
        try {
            String token = tokenService.getAccesstoken();
            if (token == null) {
                throw new RuntimeException("Can't get access token from tokenService!");
            }
            HttpHeaders headers = new HttpHeaders();
            headers.add("Token", tokenService.getAccesstoken());
            // The path is plain string concatenation. For example, context "/api" and PRODUCTS_URL
            // give "/api/productService/v1/products".
            UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getProtocol()).host(properties.getIp()).port(properties.getPort())
                    .path(properties.getContext() + path).build();
            requestEntity = new RequestEntity(headers, method, uriComponents.toUri());
        } catch (Exception e) {
            throw e;
        }
        return requestEntity;
    }
}
