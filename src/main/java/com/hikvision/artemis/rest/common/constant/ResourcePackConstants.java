package com.hikvision.artemis.rest.common.constant;

/**
 * 资源包 常量
 */
public interface ResourcePackConstants {

    /**
     * notice: 消息类型
     */
    String NOTICE_EVENT_TYPE = "res_import";

    /**
     * 资源包类型： apidoc(接口文档)
     */
    String ARTEMIS_RESOURCE_APIDOC = "artemis_resource_apidoc";

    /**
     * 资源包类型：  富文本文档(指南，产品手册)
     */
    String ARTEMIS_RESOURCE_DOCUMENT = "artemis_resource_document";

    /**
     * 资源包类型：  文件下载
     */
    String ARTEMIS_RESOURCE_DOWNLOAD = "artemis_resource_download";

    /**
     * 资源包类型: ui配置资源包
     */
    String ARTEMIS_RESOURCE_CONFIG = "artemis_resource_config";

    /**
     * 资源包类型：  多语言
     */
    String ARTEMIS_RESOURCE_LANGUAGE = "artemis_resource_language";

    /**
     * 文件夹名 META-INF
     */
    String META_INFO_FOLDER = "META-INF";

    /**
     * markdown text
     */
    String MD_FILE_SUFFIX = ".md";

}
