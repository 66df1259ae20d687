package com.hikvision.artemis.portal.documentcenter.service;

/**
 * @Description 处理图像URL
 */
public interface ImageUrlService {
    
    /**
     * Placeholder kept in stored document content where read results carry an address.
     * DocumentRepoAop swaps it on repository reads and saves.
     */
    String IMAGE_URL_TAG = "${IMAGE_URL_TAG}";
    /**
     * @Description 标签转换为地址
     * @param text
     * @return java.lang.String
     */
    String convertTagToUrl(String text);
    /**
     * @Description 标签转换为指定地址
     * @param text
     * @return java.lang.String
     */
    String convertTagToUrl(String text,String realEndpoint);
    /**
     * @Description 数据库地址转换
     * @param text
     * @return java.lang.String
     */
    String convertUrlToTag(String text);
    /**
     * @Description 数据库地址转换
     * @param text
     * @return java.lang.String
     */
    String convertUrlToTag(String text,String sourceEndpoint);
    /**
     *@Description 获取有效的地址
     *@return java.lang.String
     */
    String getEffectiveAddress(String text,String connectType);
    /**
     *@Description 获取有效的地址
     *@return java.lang.String
     */
    String getEffectiveEndpoint();
}
