/*
 * Two-state online/offline flag; Jackson maps its constants by name by default.
 */
package com.hikvision.artemis.portal.api.v3.dto.req;

public enum GroupStatus {
    ONLINE,OFFLINE
}
