/*
 * Lists where a parameter travels: Body, Query, Head, FormData or Path.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

/**
 * 参数位置。
 *
 */
public enum ParamPosition {

    Body,
    Query,
    Head,
    FormData,
    Path
}
