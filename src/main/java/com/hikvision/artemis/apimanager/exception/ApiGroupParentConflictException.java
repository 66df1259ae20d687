/*
 * Checked exception that carries only a caller-written message about a conflicting group parent.
 */
package com.hikvision.artemis.apimanager.exception;

public class ApiGroupParentConflictException extends Exception {

    public ApiGroupParentConflictException(String message) {
        super(message);
    }

}
