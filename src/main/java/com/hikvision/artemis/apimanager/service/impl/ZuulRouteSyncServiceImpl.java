/*
 * Keeps Zuul's in-memory route table in step with the stored API definitions. Each route is keyed
 * by API name, matches the API's path and forwards to its provider's serviceId. Every change to
 * the shared ZuulProperties routes or ignored patterns ends with endpoint.reset(), so the route
 * locator reloads it. Single APIs are added, updated or removed on request, while a daily
 * scheduled job and an async waiter that first polls until the database answers both reload every
 * stored API.
 */
package com.hikvision.artemis.apimanager.service.impl;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;
import com.hikvision.artemis.apimanager.service.ZuulRouteSyncService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.RoutesMvcEndpoint;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Class ZuulRouteSyncServiceImpl
 * @Descrition 同步路由服务接口实现类
 */
@Service
public class ZuulRouteSyncServiceImpl implements ZuulRouteSyncService {
    
    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ZuulRouteSyncServiceImpl.class);
    
    @Autowired
    private ApiInfoRepository apiInfoRepository;
    
    @Autowired
    private ZuulProperties zuulProperties;
    
    @Autowired
    private RoutesMvcEndpoint endpoint;
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Override
    public void addRibbonRoute(ApiInfo apiInfo) {
        String zuulRouteId = apiInfo.getApiName();
        // Each API must have a provider, whose serviceId becomes the forward target.
        String serviceId = apiInfo.getApiProviderInfo().getServiceId();
        // Route keyed by API name and forwarded by serviceId. It has no URL, keeps the prefix and
        // has retry off.
        ZuulProperties.ZuulRoute nRoute = new ZuulProperties.ZuulRoute(zuulRouteId, apiInfo.getPath(), serviceId, null, Boolean.FALSE, Boolean.FALSE, null);
        Set<String> ignored = zuulProperties.getIgnoredPatterns();
        //如果忽略了该路由，移除后新增路由转发
        if (ignored.contains(apiInfo.getPath())) {
            ignored.remove(apiInfo.getPath());
            zuulProperties.setIgnoredPatterns(ignored);
        }
        // put overwrites any route already held under this API name.
        zuulProperties.getRoutes().put(zuulRouteId, nRoute);
        // Rebuilds the route locator so the change takes effect.
        endpoint.reset();
    }
    
    @Override
    @Transactional(readOnly = true)
    public void deleteRibbonRoutes(List<Long> apiIds) {
        Map<String, ZuulProperties.ZuulRoute> routeMap = zuulProperties.getRoutes();
        // Ids with no stored API are skipped without error.
        List<ApiInfo> apiInfos = apiInfoRepository.findByApiIdIn(apiIds);
        for (ApiInfo apiInfo : apiInfos) {
            // Only APIs that have a route are removed, and only their paths become ignored.
            if (routeMap.containsKey(apiInfo.getApiName())) {
                routeMap.remove(apiInfo.getApiName());
                // The path goes into the ignored patterns so requests to it are not routed;
                // addRibbonRoute takes it out again when the API is added back.
                zuulProperties.getIgnoredPatterns().add(apiInfo.getPath());
            }
        }
        zuulProperties.setRoutes(routeMap);
        endpoint.reset();
    }
    
    @Override
    public void updateRibbonRoute(ApiInfo apiInfo) {
        Map<String, ZuulProperties.ZuulRoute> routeMap = zuulProperties.getRoutes();
        String zuulRouteId = apiInfo.getApiName();
        String serviceId = apiInfo.getApiProviderInfo().getServiceId();
        // Built with the same arguments as in addRibbonRoute, so an updated route differs only in
        // its new path or serviceId.
        ZuulProperties.ZuulRoute nRoute = new ZuulProperties.ZuulRoute(zuulRouteId, apiInfo.getPath(), serviceId, null, Boolean.FALSE, Boolean.FALSE, null);
        nRoute.setId(apiInfo.getApiName());
        // replace changes existing keys only; an API without a route gets none here.
        routeMap.replace(zuulRouteId, nRoute);
        zuulProperties.setRoutes(routeMap);
        endpoint.reset();
    }
    
    @Override
    @Scheduled(cron = "0 7 2  * * ? ")
    public void syncFullRibbonRoutes() {
        LOGGER.info("start syncFull ribbon routes config from database...");
        try {
            Map<String, ZuulProperties.ZuulRoute> routesMap = zuulProperties.getRoutes();
            List<ApiInfo> apiInfos = apiInfoRepository.findAll();
            for (ApiInfo apiInfo : apiInfos) {
                String zuulRouteId = apiInfo.getApiName();
                // An API whose provider is missing throws here, which ends the loop early and
                // lands in the catch below.
                String serviceId = apiInfo.getApiProviderInfo().getServiceId();
                ZuulProperties.ZuulRoute zuulRoute = new ZuulProperties.ZuulRoute(zuulRouteId, apiInfo.getPath(), serviceId, null, Boolean.FALSE, Boolean.FALSE, null);
                // Adds or overwrites routes from the database. Routes whose API is no longer
                // stored are kept.
                routesMap.put(zuulRouteId, zuulRoute);
            }
            // Routes already put before a failure stay in the map, but reset is only reached when
            // the whole loop finishes.
            zuulProperties.setRoutes(routesMap);
            endpoint.reset();
        } catch (Exception e) {
            // The failure is logged with an error code and not rethrown, so the scheduler keeps
            // running the job on later days.
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.LOAD_RIBBON_ROUTES_CONFIG_FROM_DATABASE_FAILED.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.LOAD_RIBBON_ROUTES_CONFIG_FROM_DATABASE_FAILED.getExplain(), e);
        }
        LOGGER.info("syncFull ribbon routes config from database success!");
        
    }
    
    
    @Override
    @Async
    public void syncFullRibbonRoutesAsync() {
        // Polls every 10 seconds. The loop ends once the database answers, or on interrupt
        // without syncing.
        while (!doDataSourceCheck()) {
            try {
                // 10000 ms, so a database that is down for a minute costs about six probes.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                //恢复中断标志并退出等待
                Thread.currentThread().interrupt();
                return;
            }
        }
        this.syncFullRibbonRoutes();
    }
    
    /**
     * 数据库是否可用
     *
     * @return 是否可用
     */
    private boolean doDataSourceCheck() {
        try {
            // A cheap metadata call used as a probe; any exception means unavailable.
            jdbcTemplate.execute((Connection connection) -> connection.getMetaData().getDatabaseProductName());
            return true;
            
        } catch (Exception e) {
            // Logged as a warning on every failed probe, that is every ten seconds while the
            // database is down.
            LOGGER.warnWithErrorCode(ErrorCode.ARTEMIS_SERVICE.SYNC_ROUTES_DATABASE_NOT_AVAILABLE.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.SYNC_ROUTES_DATABASE_NOT_AVAILABLE.getExplain());
        }
        return false;
    }
    
    @Override
    public boolean containsRoute(String apiInfoName) {
        // Looks only at the route map by API name; ignored patterns are not consulted.
        return zuulProperties.getRoutes().containsKey(apiInfoName);
    }
}
