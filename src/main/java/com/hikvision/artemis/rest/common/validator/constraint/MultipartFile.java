package com.hikvision.artemis.rest.common.validator.constraint;

import com.hikvision.artemis.rest.common.validator.constraintvalidator.MultipartFileValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated multipart form must hold at least one file part under {@link #name()}, and every
 * such part's file name must match {@link #fileNameRegex()} as a whole.
 */
@Documented
@Constraint(validatedBy = MultipartFileValidator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipartFile {

    String message() default "The multipart form must contain the file part with a legal file name.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 文件字段名称
     */
    String name();

    /**
     * 文件名需匹配的正则表达式
     */
    String fileNameRegex();
}
