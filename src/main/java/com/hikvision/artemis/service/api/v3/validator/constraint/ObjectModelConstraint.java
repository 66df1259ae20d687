/*
 * Bean Validation annotation that hands the annotated value to ObjectModelValidator. Its three
 * members are the ones the Bean Validation specification requires of every constraint.
 */
package com.hikvision.artemis.service.api.v3.validator.constraint;

import com.hikvision.artemis.service.api.v3.validator.constraintvalidator.ObjectModelValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks an input parameter's object model and its children: defaultValue excludes both required
 * and constantValue.
 */
@Documented
@Constraint(validatedBy = ObjectModelValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectModelConstraint {

    // Default violation message, used when the validator rejects the model.
    String message() default "The input param's object model is illegal.";

    // Restricts the check to selected validation groups. Empty means the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
