package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.policy.PolicyDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 授权策略对象关系转换
 */
@Mapper
public interface PolicyMapper {

    /**
     * 读转换
     * @param dto   授权策略
     * @return      Policy
     */
    @Mappings({@Mapping(source = "name", target = "policyName"),
            @Mapping(source = "type", target = "policyTime")})
    Policy toPolicy(PolicyBaseDTO dto);

    /**
     * 读转换
     * @param dto   授权策略
     * @return      Policy
     */
    @Mappings({@Mapping(source = "name", target = "policyName"),
            @Mapping(source = "type", target = "policyTime")})
    Policy toPolicy(PolicyDTO dto);

    /**
     * 读转换
     * @param policy    授权策略
     * @return          授权策略
     */
    @Mappings({@Mapping(source = "policyName", target = "name"),
            @Mapping(source = "policyTime", target = "type")})
    PolicyDTO toPolicyDTO(Policy policy);

    /**
     * 转化为 PolicyDTO
     * @param policies  授权策略
     * @return          授权策略
     */
    List<PolicyDTO> toPolicyDTO(List<Policy> policies);

}
