/*
 * Bean Validation constraint whose check is done by MultipartParamValidator. It can be placed on
 * parameters, fields, methods and other annotations, and it is retained at run time so the
 * validator can read value().
 */
package com.hikvision.artemis.rest.common.validator.constraint;

import com.hikvision.artemis.rest.common.validator.constraintvalidator.MultipartParamValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated multipart form must hold at least one part named {@link #value()}.
 */
@Documented
@Constraint(validatedBy = MultipartParamValidator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipartParam {

    // Used as the violation message unless a usage sets its own message.
    String message() default "The multipart form must contain the part.";

    // groups and payload are members that every constraint must declare; the empty default puts
    // the check in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 表单字段名称
     */
    String value();
}
