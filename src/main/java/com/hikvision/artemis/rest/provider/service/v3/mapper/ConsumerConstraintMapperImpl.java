/*
 * Declares no members; the interface's default method supplies all behavior.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

public class ConsumerConstraintMapperImpl implements ConsumerConstraintMapper {
}
