/*
 * Stand-in for the maker's crypto library (com.hikvision.hik.crypt), which no registry serves.
 */
package com.hikvision.hik.crypt;

public class CryptErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptErrorException(String message) {
        super(message);
    }

    public CryptErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
