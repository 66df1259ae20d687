package com.hikvision.artemis.exception;

/**
 * A call to the platform service failed.
 */
public class BicInvokeException extends Exception {

    public BicInvokeException(String message) {
        super(message);
    }
}
