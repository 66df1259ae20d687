/*
 * Checks a provider's addressing settings as a Bean Validation constraint. With auto-addressing
 * on, both a component id and a service id must be non-blank; with it off, an address must be
 * non-blank. Each failure replaces the default violation with a message naming the fields and
 * returns false at once.
 */
package com.hikvision.artemis.service.api.v3.validator.constraintvalidator;

import com.hikvision.artemis.service.api.v3.dto.apimgr.ProviderBaseDTO;
import com.hikvision.artemis.service.api.v3.validator.constraint.ProviderConstraint;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Provider参数校验器
 *
 *
 */
public class ProviderValidator implements ConstraintValidator<ProviderConstraint, ProviderBaseDTO> {

    @Override
    public boolean isValid(final ProviderBaseDTO value, final ConstraintValidatorContext context) {
        // Unlike the object model check, a missing provider is invalid.
        if (value == null) {
            return false;
        }
        context.disableDefaultConstraintViolation();
        if (value.isEnableAutoAddressing()) {
            // Blank means null, empty or whitespace only, such as "  ". The component id is
            // checked first, so when both ids are blank only its message is reported.
            if (StringUtils.isBlank(value.getComponentId())) {
                // The empty property node attaches the violation beneath the validated property's
                // path.
                context.buildConstraintViolationWithTemplate(
                        "The field '" + "enableAutoAddressing" + "' is true and field '" + "componentId" + "' must "
                                + "not be blank.").addPropertyNode(StringUtils.EMPTY).addConstraintViolation();
                return false;
            } else if (StringUtils.isBlank(value.getServiceId())) {
                context.buildConstraintViolationWithTemplate(
                        "The field '" + "enableAutoAddressing" + "' is true and field '" + "serviceId" + "' must "
                                + "not be blank.").addPropertyNode(StringUtils.EMPTY).addConstraintViolation();
                return false;
            }
        } else {
            // In manual mode only the address is checked; component and service ids are ignored.
            if (StringUtils.isBlank(value.getAddress())) {
                context.buildConstraintViolationWithTemplate(
                        "The field '" + "enableAutoAddressing" + "' is false and field '" + "address" + "' must " + "not"
                                + " be blank.").addPropertyNode(StringUtils.EMPTY).addConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
