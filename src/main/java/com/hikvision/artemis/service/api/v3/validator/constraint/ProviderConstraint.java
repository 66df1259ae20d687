package com.hikvision.artemis.service.api.v3.validator.constraint;

import com.hikvision.artemis.service.api.v3.validator.constraintvalidator.ProviderValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Class-level check of a provider: with auto addressing enabled, componentId and serviceId are
 * required; otherwise address is.
 */
@Documented
@Constraint(validatedBy = ProviderValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderConstraint {

    String message() default "The provider's addressing fields are illegal.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
