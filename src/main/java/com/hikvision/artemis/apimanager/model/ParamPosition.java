/*
 * Request locations a parameter can be mapped to through ObjectModel.mappingPosition.
 */
package com.hikvision.artemis.apimanager.model;

/**
 * 类ParamPosition.java的实现描述：参数位置
 */
public enum ParamPosition {

    Body, Query, Head, FormData, Path

}
