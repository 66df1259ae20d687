/*
 * Pairs one API id with its list of policies; instance is a static shortcut for the all-arguments
 * constructor Lombok generates.
 */
package com.hikvision.artemis.policy.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ApiPolicy {

    private Long apiId;
    private List<Policy> policy;

    public static ApiPolicy instance(Long apiId, List<Policy> policies){
        return new ApiPolicy(apiId,policies);
    }
}
