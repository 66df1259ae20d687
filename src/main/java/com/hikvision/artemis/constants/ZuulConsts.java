/*
 * String keys and labels shared across the gateway code. Each constant holds only a fixed name, so
 * changing a value changes the key that every writer and reader of that entry must agree on.
 */
package com.hikvision.artemis.constants;

public class ZuulConsts {
    /**
     * The three error.* values and sendZuulResponse equal the key names Zuul's RequestContext uses
     * for the error status, message, exception and whether to send the routed response.
     */
    public static final String ERROR_STATUS_CODE = "error.status_code";
    public static final String ERROR_MESSAGE = "error.message";
    public static final String ERROR_EXCEPTION = "error.exception";
    public static final String SEND_ZUUL_RESPONSE = "sendZuulResponse";
    public static final String API_CONSUMER_INFO = "apiConsumer";
    public static final String API_INFO = "apiInfo";
    /**
     * Labels for where a parameter is carried: header, query string, path or form body.
     */
    public static final String PARAM_HEADER = "Head";
    public static final String PARAM_QUERY = "Query";
    public static final String PARAM_PATH = "Path";
    public static final String PARAM_FORM_DATA = "FormData";
    public static final String REQUEST_METHOD = "verb";
    public static final String REQUEST_HEADS = "headers";
    public static final String REQUEST_QUERY_PARAMS = "queryParams";
    public static final String REQUEST_PATH_PARAMS = "pathParams";
    public static final String REQUEST_FORM_PARAMS = "formParams";
    public static final String CONTENT_LENGTH = "contentLength";
    /**
     * Dotted, property-style names for request and response logging settings, unlike the
     * camel-case context keys around them.
     */
    public static final String LOG_REQUEST_PARAMS = "artemis.log.request.params";
    public static final String LOG_RESPONSE = "artemis.log.response";
    public static final String LOG_MAX_CONTENT_LENGHT = "artemis.log.response.max.content.length";
    public static final String LOG_MAX_BODY_LENGTH = "artemis.log.request.max.content.length";
    public static final String ZUUL_RESPONSE = "zuulResponse";
    public static final String IS_AUTHENTICATED = "isAuthenticated";

}
