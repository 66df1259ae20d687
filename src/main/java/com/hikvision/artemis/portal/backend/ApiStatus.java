/*
 * Three visibility states; only ONLINE makes the backend show a document.
 */
package com.hikvision.artemis.portal.backend;

public enum ApiStatus {
    /**
     * 隐藏
     */
    HIDDEN,
    /**
     * 上线，显示
     */
    ONLINE,
    /**
     * 下线
     */
    OFFLINE
}
