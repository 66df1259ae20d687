/*
 * Runs once after the Spring Boot application has started: it installs language data first, then
 * initializes documents. Its order value of 0 puts it ahead of runners with a higher order, such
 * as the download runner at 11.
 */
package com.hikvision.artemis.portal.config;

import com.hikvision.artemis.portal.documentcenter.service.DocumentInitializeService;
import com.hikvision.artemis.portal.documentcenter.service.LanguageInitializeService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @ClassName DocumentInitializeRunner
 */
@Component
@Order(0)
public class DocumentInitializeRunner implements ApplicationRunner {
    @Resource
    private DocumentInitializeService service;
    @Autowired
    private LanguageInitializeService languageInitializeService;

    @Override
    public void run(ApplicationArguments applicationArguments){
        // install always runs before initialize, and an exception thrown by either one leaves run
        // and stops startup.
        languageInitializeService.install();
        service.initialize();
    }
}
