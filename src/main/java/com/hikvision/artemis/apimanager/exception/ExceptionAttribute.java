package com.hikvision.artemis.apimanager.exception;

/**
 * Labels naming the kind of object an error concerns. Interface fields are implicitly public
 * static final, so their values compile into callers.
 */
public interface ExceptionAttribute {

    /**
     * 表示 API 的名称
     */
    String API_INFO_NAME = "API interface name";

    /**
     * 表示 API 的路径
     */
    String API_INFO_PATH = "API path";

    /**
     * 表示 API 分组名称
     */
    String API_GROUP_NAME = "API grouping name";

    /**
     * 表示 API 的调用者名称
     */
    String API_CONSUMER_NAME = "API Consumer name";

    /**
     * 表示 API 的提供商
     */
    String API_PROVIDER = "Provider";

    /**
     * 表示 APIGroup
     */
    String API_GROUP = "API group";

    /**
     * 表示 API
     */
    String API_INFO = "API interface";

    /**
     * 表示 调用者 API
     */
    String API_CONSUMER = "API Consumer";
    /**
     * 表示公共配置
     */
    String COMMON_CONFIG = "Common Config";

    /**
     * 表示策略
     */
    String POLICY = "policy";

}
