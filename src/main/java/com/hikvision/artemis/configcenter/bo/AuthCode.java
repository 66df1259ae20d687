/*
 * Maps each authorization kind to a fixed request path, returned by getCode; for example,
 * DEVICE_FUNCTION_PTZ gives "/query/ptz".
 */
package com.hikvision.artemis.configcenter.bo;

public enum AuthCode {
    /**
     * 实时预览
     */
    DEVICE_FUNCTION_PREVIEW("/findPreviewUrlByUserAndCamera.action"),

    /**
     * 回放
     */
    DEVICE_FUNCTION_PLAYBACK("/query/record"),

    /**
     * 云台
     */
    DEVICE_FUNCTION_PTZ("/query/ptz"),

    /**
     * 公共接口
     */
    COMMON_INFO("/findCameraListByUser.action");

    private String code;

    AuthCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
