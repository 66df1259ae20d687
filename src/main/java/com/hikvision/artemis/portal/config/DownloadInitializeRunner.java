/*
 * Initializes the download center through ApiDownloadService once the application has started;
 * order 11 makes it run after runners with a lower order, such as the document runner at 0.
 */
package com.hikvision.artemis.portal.config;

import com.hikvision.artemis.portal.downloadcenter.service.ApiDownloadService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @Description 下载中心初始化
 */
@Component
@Order(value = 11)
public class DownloadInitializeRunner implements ApplicationRunner {
    @Autowired
    private ApiDownloadService apiDownloadService;
    @Override
    public void run(ApplicationArguments applicationArguments) {
        apiDownloadService.initialize();
    }
}
