/*
 * Lists the three states an API or API group can hold.
 */
package com.hikvision.artemis.apimanager.bo;

public enum ApiStatus {
       // 接口上线
        ONLINE,
        // 接口下线
        OFFLINE,
        // 接口隐藏
        HIDDEN
}
