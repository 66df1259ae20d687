/*
 * Unchecked exception SwaggerUtil throws when neither JSON nor YAML can be recognised.
 */
package com.hikvision.artemis.swagger.exception;

public class UnknownSwaggerFormat extends RuntimeException {

    public UnknownSwaggerFormat(String message) {
        super(message);
    }

}
