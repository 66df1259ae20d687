package com.hikvision.artemis.exception;

/**
 * No net domain of the platform matches the requested host.
 */
public class BicNetDomainMatchException extends Exception {

    public BicNetDomainMatchException(String message) {
        super(message);
    }
}
