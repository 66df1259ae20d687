/*
 * Stand-in for the gateway's HTTP client SDK (com.hikvision.artemis.sdk), which no registry
 * serves. Settings of every ArtemisHttpUtil call in the process; callers may change them.
 */
package com.hikvision.artemis.sdk.constant;

public class Constants {

    /** Connect timeout in milliseconds. */
    public static int DEFAULT_TIMEOUT = 10000;

    /** Read (socket) timeout in milliseconds. */
    public static int SOCKET_TIMEOUT = 60000;
}
