/*
 * Validates a multipart form against a MultipartFile constraint: initialize copies the part name
 * and file-name pattern from the annotation, and isValid requires that part to exist with every
 * part of that name carrying a matching file name.
 */
package com.hikvision.artemis.rest.common.validator.constraintvalidator;

import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;

import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

public class MultipartFileValidator
        implements ConstraintValidator<MultipartFile, MultipartFormDataInput> {

    private String name;

    private String regex;

    @Override
    public void initialize(MultipartFile constraintAnnotation) {
        this.name = constraintAnnotation.name();
        this.regex = constraintAnnotation.fileNameRegex();
    }

    @Override
    public boolean isValid(MultipartFormDataInput value, ConstraintValidatorContext context) {
        // A null form fails instead of passing.
        if (value == null) {
            return false;
        }

        List<InputPart> list = MultipartUtils.findPart(value, this.name);
        if (list.isEmpty()) {
            return false;
        }

        for (InputPart part : list) {
            String fileName = MultipartUtils.getFileName(part.getHeaders());
            // The pattern must match the whole name, so .*\.xlsx accepts a.xlsx but rejects
            // a.xlsx.bak; a part with no file name also fails.
            if (null == fileName || !fileName.matches(this.regex)) {
                return false;
            }
        }
        return true;
    }
}
