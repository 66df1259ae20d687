/*
 * Checks an input-parameter object model tree as a Bean Validation constraint, rejecting any node
 * that is both required and has a default value, or that has both a constant and a default value.
 * isValid swaps the default violation for a message naming the offending node, then walks the
 * children depth-first with the same context and stops at the first failing node.
 */
package com.hikvision.artemis.service.api.v3.validator.constraintvalidator;

import com.hikvision.artemis.service.api.v3.dto.apimgr.InputParamObjectModelDTO;
import com.hikvision.artemis.service.api.v3.validator.constraint.ObjectModelConstraint;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * ObjectModel参数校验器
 *
 *
 */
public class ObjectModelValidator implements ConstraintValidator<ObjectModelConstraint, InputParamObjectModelDTO> {

    @Override
    public boolean isValid(final InputParamObjectModelDTO value, final ConstraintValidatorContext context) {
        // A null model passes, so a null child met during recursion is accepted as well.
        if (value == null) {
            return true;
        }
        // Only the custom messages below are reported, not the constraint's default one.
        context.disableDefaultConstraintViolation();
        if (value.isRequired() && value.getDefaultValue() != null) {
            context.buildConstraintViolationWithTemplate(
                    "Input Param's ObjectModel field required can't be true and field defaultValue have a value at "
                            + "the same time. ObjetcModel name is " + escapeMessageParameter(value.getName()))
                    .addConstraintViolation();
            return false;
        }
        if (value.getConstantValue() != null && value.getDefaultValue() != null) {
            context.buildConstraintViolationWithTemplate(
                    "Input Param's ObjectModel field defaultValue and constantValue can't have value at the same "
                            + "time. ObjetcModel name is " + escapeMessageParameter(value.getName()))
                    .addConstraintViolation();
            return false;
        }
        // Children are checked after the node's own rules, so a parent fault is reported before
        // any child fault.
        for (final InputParamObjectModelDTO dto : value.getChildren()) {
            if (!isValid(dto, context)) {
                return false;
            }
        }
        return true;
    }

    private static String escapeMessageParameter(final String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for braces and dollar signs are
        // not doubled again; a name like a{b} becomes a\{b\} and is not read as a message
        // parameter.
        return text.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}").replace("$", "\\$");
    }
}
