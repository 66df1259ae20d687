/*
 * Listens on the Redis topic "routes_topic" and applies route changes through
 * ZuulRouteSyncService. Each message is unescaped, stripped of its first and last character,
 * parsed as JSON and dispatched on its "operate" field. "save" and "update" build an ApiInfo from
 * the apiName, path and serviceId in "data", and "delete" passes "data" as a list of API ids.
 * Failures inside the dispatch are logged with the routing-refresh error code and not rethrown.
 */
package com.hikvision.artemis.zuul.consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.service.ZuulRouteSyncService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.mq.redis.consumer.RedisListenerConsumer;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisRouteConsumer implements RedisListenerConsumer {

    private static final HikGaLogger log = HikGaLoggerFactory.getLogger(RedisRouteConsumer.class);

    @Autowired
    private ZuulRouteSyncService zuulRouteSyncService;

    private static final String TOPIC_NAME = "routes_topic";

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(RedisRouteConsumer.class);

    @Override
    public String topicName() {
        return TOPIC_NAME;
    }

    @Override
    public void consume(String message) {
        // The payload arrives Java-escaped and wrapped in one character at each end; for example
        // "{\"operate\":\"delete\",\"data\":[1,2]}" becomes {"operate":"delete","data":[1,2]}
        // after these two steps.
        message=StringEscapeUtils.unescapeJava(message);
        message=message.substring(1,message.length()-1);
        // Unescaping, trimming and parsing happen outside the try block, so a message shorter than
        // two characters or invalid JSON throws to the caller instead of being logged.
        JSONObject jsonObject= JSON.parseObject(message);
        String operate = (String)jsonObject.get("operate");
        try {
            // A missing "operate" field gives null, and switching on a null string throws a
            // NullPointerException, which is caught and logged below.
            switch (operate){
                case "save": {
                    JSONObject o = jsonObject.getJSONObject("data");
                    String apiName = (String) o.get("apiName");
                    String serviceId = (String) o.get("serviceId");
                    ApiProviderInfo apiProviderInfo = new ApiProviderInfo();
                    apiProviderInfo.setServiceId(serviceId);
                    String path = (String) o.get("path");
                    // Only the service id is set on the provider info, so the route is built from
                    // the API name, path and service id.
                    ApiInfo apiInfo = new ApiInfo(apiName, path, apiProviderInfo);
                    zuulRouteSyncService.addRibbonRoute(apiInfo);
                    break;
                }
                case "update":{
                    JSONObject o = jsonObject.getJSONObject("data");
                    String apiName = (String)o.get("apiName");
                    String serviceId = (String)o.get("serviceId");
                    ApiProviderInfo apiProviderInfo = new ApiProviderInfo();
                    apiProviderInfo.setServiceId(serviceId);
                    String path = (String)o.get("path");
                    ApiInfo apiInfo = new ApiInfo(apiName,path,apiProviderInfo);
                    zuulRouteSyncService.updateRibbonRoute(apiInfo);
                    break;
                }
                case "delete" : {
                    JSONArray array = jsonObject.getJSONArray("data");
                    // The delete payload must be a JSON array of numeric ids; for example [12, 15]
                    // becomes the ids 12 and 15 as Long values.
                    List<Long> apiIds = array.toJavaList(Long.class);
                    zuulRouteSyncService.deleteRibbonRoutes(apiIds);
                    break;
                }
                default:
                    // An unknown operation is thrown into the catch below, so it is logged rather
                    // than propagated.
                    throw new IllegalArgumentException("Message parameter exception, message operation type:" + operate);
            }
        }catch (Exception e){
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_RATELIMILTER.REFRESH_ROUTING_FAILURE.getCode(),
                    ErrorCode.ARTEMIS_RATELIMILTER.REFRESH_ROUTING_FAILURE.getExplain(), e);
        }
    }
}
