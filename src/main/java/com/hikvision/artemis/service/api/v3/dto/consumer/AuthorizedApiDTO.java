package com.hikvision.artemis.service.api.v3.dto.consumer;

import com.hikvision.artemis.service.api.v3.dto.policy.PolicyDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * dto consumer authorized-api
 *
 */
@ApiModel
public class AuthorizedApiDTO extends UnauthorizedApiDTO {

    /**
     * Because this class extends UnauthorizedApiDTO, setters inherited from it return the parent
     * type. In a chain, call setPolicies, setAuthorizedDate and setAuthorizer before setId,
     * setName, setGroup or setProvider.
     */
    @ApiModelProperty("接口的限流策略信息")
    private List<PolicyDTO> policies;

    /**
     * authorizedDate is read-only text in ISO-8601 form and is not parsed here.
     */
    @ApiModelProperty(required = true, value = "授权时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY, example = "2019-05-06T00:00:00.000+08:00")
    private String authorizedDate;

    @ApiModelProperty("授权人")
    private String authorizer;


    /**
     * Gets the policies. The default value is null
     *
     * @return the policies
     */
    public List<PolicyDTO> getPolicies() {
        return policies;
    }

    /**
     * Gets the authorizedDate. The default value is null
     *
     * @return the authorizedDate
     */
    public String getAuthorizedDate() {
        return authorizedDate;
    }

    /**
     * Gets the authorizer. The default value is null
     *
     * @return the authorizer
     */
    public String getAuthorizer() {
        return authorizer;
    }

    /**
     * Sets the policies.
     *
     * @param policies
     *         the policies to set
     * @return 该对象实例本身，支持链式操作
     */
    public AuthorizedApiDTO setPolicies(final List<PolicyDTO> policies) {
        // The list is stored by reference, and null means no policies were set.
        this.policies = policies;
        return this;
    }

    /**
     * Sets the authorizedDate.
     *
     * @param authorizedDate
     *         the authorizedDate to set
     * @return 该对象实例本身，支持链式操作
     */
    public AuthorizedApiDTO setAuthorizedDate(final String authorizedDate) {
        this.authorizedDate = authorizedDate;
        return this;
    }

    /**
     * Sets the authorizer.
     *
     * @param authorizer
     *         the authorizer to set
     * @return 该对象实例本身，支持链式操作
     */
    public AuthorizedApiDTO setAuthorizer(final String authorizer) {
        this.authorizer = authorizer;
        return this;
    }

}
