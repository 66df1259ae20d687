package com.hikvision.artemis.portal.documentcenter.service;

/**
 * @Description 文档初始化接口
 */
public interface DocumentInitializeService {

    /**
     * @Description 初始化
     * @return void
     */
    void initialize();
}
