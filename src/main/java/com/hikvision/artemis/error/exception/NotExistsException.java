/*
 * Checked exception for a missing item, keeping its name beside the message.
 */
package com.hikvision.artemis.error.exception;

public class NotExistsException extends Exception {

    private String name;

    public NotExistsException(final String message, final String name) {
        // Name "a" and message "x" give "a not exists.x", with no space added.
        super(name + " not exists." + message);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public NotExistsException setName(String name) {
        this.name = name;
        return this;
    }
}
