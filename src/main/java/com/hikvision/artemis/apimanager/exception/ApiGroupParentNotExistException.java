/*
 * Checked exception that carries only a caller-written message for a group parent that cannot be
 * found.
 */
package com.hikvision.artemis.apimanager.exception;

public class ApiGroupParentNotExistException extends Exception {

    public ApiGroupParentNotExistException(String message) {
        super(message);
    }
}
