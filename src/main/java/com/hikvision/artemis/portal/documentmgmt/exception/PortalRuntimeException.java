package com.hikvision.artemis.portal.documentmgmt.exception;

/**
 * Unchecked portal failure; the message is the name of a ResultCode constant.
 */
public class PortalRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PortalRuntimeException(String message) {
        super(message);
    }
}
