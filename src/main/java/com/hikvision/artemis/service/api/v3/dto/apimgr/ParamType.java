/*
 * Lists the value types a field may declare, used by ObjectModelDTO.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

/**
 * 参数类型。
 *
 */
public enum ParamType {

    String,
    Number,
    Boolean,
    Enum,
    Array,
    Object,
    File

}
