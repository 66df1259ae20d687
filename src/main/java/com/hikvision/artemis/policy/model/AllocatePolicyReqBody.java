/*
 * Request body pairing one consumer id with lists of API ids and policy ids; Lombok generates
 * accessors and constructors.
 */
package com.hikvision.artemis.policy.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AllocatePolicyReqBody {

    private Long consumerId;
    private List<Long> apiIds;
    private List<Long> policyIds;

}
