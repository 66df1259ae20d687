/*
 * Enumerates five plugin kinds by name only; the constants carry no fields or behaviour.
 */
package com.hikvision.artemis.service.api.v3.dto.plugin;

/**
 * @description: 插件类型
 */
public enum  PluginType {

    PreCall,

    PostCall,

    Unavailable,

    PreParameter,

    PostResponseData

}
