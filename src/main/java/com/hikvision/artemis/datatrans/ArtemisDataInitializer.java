/*
 * At application start, imports API resource packs from a local folder by handing the folder to
 * ResourcePackDataTransfer.readFolder. run delegates to importApiFromLocal, which calls
 * initializeApiData and logs any exception with an error code instead of letting it escape. The
 * folder is looked up first as ../apidata relative to the working directory, then as apidata on
 * the classpath. A missing folder, or a path that turns out to be a file, is only logged and skips
 * the import.
 */
package com.hikvision.artemis.datatrans;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

/**
 * api资源包初始化
 *
 */
@Component
@Order(10)
public class ArtemisDataInitializer implements ApplicationRunner {
    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ArtemisDataInitializer.class);
    
    /**
     * api基础数据存放目录名(classpath下)
     */
    private static final String APIDATA_FOLDER = "apidata";

    /**
     * API资源包存放路径
     */
    private final static String INIT_FOLDER = ".." + File.separator + APIDATA_FOLDER;
    
    @Autowired
    private ResourcePackDataTransfer resourcePackDataTransfer;

    /**
     * 模块启动时从本地目录导入API
     * 
     */
    protected void initializeApiData() {
        // getFolder returns null when neither location exists, and the null check below covers
        // that case.
        File folder = getFolder(INIT_FOLDER);
        if (folder == null || !folder.exists()) {
            LOGGER.info("can not found folder[/" + INIT_FOLDER + "] when initialize artemis data.");
            return;
        }
        if (folder.isFile()) {
            LOGGER.info("folder[/" + INIT_FOLDER + "] is a file when initialize artemis data.");
            return;
        }
        resourcePackDataTransfer.readFolder(folder);
        return;
    }

    /**
     * 先按文件路径获取目录，不存在时再从classpath获取
     * @param path path
     * @return File File
     */
    private File getFolder(String path) {
        // The relative path resolves against the process working directory, so the result depends
        // on where the application is started.
        File file = new File(path);
        if (!file.exists()) {
            try {
                ClassPathResource resource = new ClassPathResource(APIDATA_FOLDER);
                if (resource.exists()) {

                    // getFile throws IOException when the classpath entry is not a plain file on
                    // disk, for example inside a packaged jar; that case returns null and the
                    // import is skipped.
                    file = resource.getFile();

                }
            } catch (IOException e) {
                return null;
            }
        }
        if (!file.exists()) {
            return null;
        }
        return file;
    }
    
    /**
     * 根据下面2种路径获取，第一种为文件路径，第二种为classpath路径
     * @param path path
     * @return File File
     */
    private File getFile(String path) {
        // Tries the path as a file-system location first and falls back to the classpath; a miss
        // in both places, or an IOException, yields null.
        ResourceLoader loader = new DefaultResourceLoader();
        Resource resource = loader.getResource("file:" + path);
        try {
            if (resource.exists()) {
                return resource.getFile();
            }
            resource = loader.getResource("classpath:" + path);
            if (!resource.exists()) {
                return null;
            }
            return resource.getFile();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 功能描述 系统初始化时，从本地目录导入API
     * 
     */
    @Override
    public void run(ApplicationArguments applicationArguments) {
        importApiFromLocal();
    }

    private void importApiFromLocal() {
        try {
            initializeApiData();
        } catch (Exception e) {
            // The error code and its explanation come from the ARTEMIS_SERVICE catalogue, and the
            // exception is passed along so its stack trace is logged.
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_IMPORT_FROM_LOCAL_ERROR.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_IMPORT_FROM_LOCAL_ERROR.getExplain(), e);
        }
    }

}
