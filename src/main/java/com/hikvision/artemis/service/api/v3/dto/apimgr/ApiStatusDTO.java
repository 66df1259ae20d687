/*
 * Three publication states; API and group DTOs both default to OFFLINE.
 */
package com.hikvision.artemis.service.api.v3.dto.apimgr;

public enum ApiStatusDTO {
    ONLINE,
    OFFLINE,
    HIDDEN
}
