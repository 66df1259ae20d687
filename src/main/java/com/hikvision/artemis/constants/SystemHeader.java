package com.hikvision.artemis.constants;

/**
 * 签名校验请求头
 */
public class SystemHeader {

    /**
     * 签名请求头
     */
    public static final String X_CA_SIGNATURE = "X-Ca-Signature";
    /**
     * 签名请求头名称：参与签名验证的HTTP头Key列表,多个之间使用半角逗号隔开
     */
    public static final String X_CA_SIGNATURE_HEADERS = "X-Ca-Signature-Headers";
    /**
     * 时间戳请求头
     */
    public final static  String X_CA_TIMESTAMP = "X-Ca-Timestamp";
    /**
     * 请求随机数请求头
     */
    public static final  String X_CA_NONCE = "X-Ca-Nonce";

    /**
     * 请求KEY
     */
    public static final String X_CA_KEY = "X-Ca-Key";

    /**
     * 被签名字串
     */
    public static final String X_CA_SIGNATURE_STRING_TO_SIGN = "X-Ca-Signature-String-To-Sign";
}
