/*
 * Shared string and integer constants: result codes, domain keys, log and resource keys, and
 * nested groups of file extensions and line and field separators.
 */
package com.hikvision.artemis.rest.common.constant;

/**
 * 常量
 */
public interface Constants {

    /**
     * These integer result codes are separate from the string code "0" that the response classes
     * use for success.
     */
    int RESULT_SUCCESS = 1;

    int RESULT_FAIL = 0;

    int RESULT_ERROR = 2;

    /**
     * 通用的 domain id key
     */
    String DOMAIN_ID_KEY = "domainId";

    /**
     * 自动设置通用 domain id key
     */
    String AUTO_SET_DOMAIN_KEY = "AUTO_SET_DOMAIN_ID";

    /**
     * 自动设置通用 domain 名称
     */
    String AUTO_SET_DOMAIN_NAME = "auto";

    String ARTEMIS_LOG_RESPONSE_RESERVE = "artemis_log_response_reserve";

    /**
     * Kept as the string "true" so it can be compared with the text value stored under
     * ARTEMIS_LOG_RESPONSE_RESERVE.
     */
    String NEED_RESERVE_LOG_RESPONSE = "true";

    String CLUSTER = "cluster";

    String SWAGGER = "swagger";

    /**
     * 文件拓展名
     */
    interface Extension {

        String ZIP = ".zip";

        String JSON = ".json";

        String YAML = ".yaml";

        String PROPERTIES = ".properties";
    }

    /**
     * 切分割 /r /n
     */
    interface Splitter {
        String RETURN = "\r";

        String NEW_LINE = "\n";

        /**
         * Windows line ending, the two characters of RETURN followed by NEW_LINE.
         */
        String RETURN_AND_NEW_LINE = "\r\n";

        String SLASH = "/";

        /**
         * 逗号分隔符
         */
        String COMMA_SPLITTER = ",";


        /**
         * 冒号分隔符
         */
        String COLON_SPLITTER = ":";

    }
}
