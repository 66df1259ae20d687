package com.hikvision.artemis.apimanager.service;

import com.hikvision.artemis.apimanager.model.ApiInfo;

import java.util.List;

import org.springframework.scheduling.annotation.Async;

/**
 * api和zuul 路由同步service接口
 */
public interface ZuulRouteSyncService {

    /**
     * 添加或修改网关转发路由
     * @param apiInfo
     */
    void addRibbonRoute(ApiInfo apiInfo);

    /**
     * 删除指定网关路由
     * @param apiIds
     */
    void deleteRibbonRoutes(List<Long> apiIds);

    /**
     * 1.修改服务商的基本信息，影响域: 该服务商以及下面所有的api影响
     * 2.修改分组基本信息 影响域: 改分组以及该分组下所有api
     * 3.修改api的基本信息 影响域: 该api
     *
     * 根据一个apiInfo对象，更新网关中所有相关的该api的基本信息(查询该api以及下面的所有api,provide,group)，若所有api以及其引用的实体没有更改，则不处理,不对网关进行扰动
     * @param apiInfo 该bean中api部分字段是这个方法中更新对象的查询的条件，如加粗字段: id,name,actionType,pathType
     */
    void updateRibbonRoute(ApiInfo apiInfo);

    /**
     * 将全量api更新的zuul；
     */
    void syncFullRibbonRoutes();

    /**
     * whether contains spec route in zuul.
     * @param path route path
     * @return if contains true
     */
    boolean containsRoute(String path);

    /**
     * 将全量api更新到zuul;异步更新
     */
    @Async
    void syncFullRibbonRoutesAsync();
}
