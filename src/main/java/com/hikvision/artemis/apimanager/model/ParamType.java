/*
 * Kinds of value a parameter can declare in ObjectModel.type.
 */
package com.hikvision.artemis.apimanager.model;

/**
 * 类ParamType.java的实现描述：参数类型
 */
public enum ParamType {

    String, Number, Boolean, Enum, Array, Object, File

}
