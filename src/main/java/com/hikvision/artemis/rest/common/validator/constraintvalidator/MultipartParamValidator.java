/*
 * Implements the MultipartParam constraint by checking only that the form holds at least one part
 * under the name given as the annotation's value; the part's content is not examined.
 */
package com.hikvision.artemis.rest.common.validator.constraintvalidator;

import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartParam;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public class MultipartParamValidator
        implements ConstraintValidator<MultipartParam, MultipartFormDataInput> {

    private String target;

    @Override
    public void initialize(MultipartParam constraintAnnotation) {
        this.target = constraintAnnotation.value();
    }

    @Override
    public boolean isValid(MultipartFormDataInput value, ConstraintValidatorContext context) {
        // A null form fails, so the constraint also demands that a form is present.
        if (value == null) {
            return false;
        } else {
            return !MultipartUtils.findPart(value, target).isEmpty();
        }
    }
}
