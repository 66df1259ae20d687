/*
 * Checked exception that SwaggerUtil throws when Jackson cannot parse a document, keeping the
 * cause.
 */
package com.hikvision.artemis.swagger.exception;

public class ParseSwaggerDocException extends Exception {

    public ParseSwaggerDocException(String message) {
        super(message);
    }

    public ParseSwaggerDocException(String message, Throwable cause) {
        super(message, cause);
    }
}
