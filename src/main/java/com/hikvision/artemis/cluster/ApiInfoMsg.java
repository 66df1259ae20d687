/*
 * Carries one API change between cluster nodes. The publisher serializes it to JSON, stamped with
 * the sending instance's id, and the listener reads it back and turns the operation code into a
 * local event.
 */
package com.hikvision.artemis.cluster;

public class ApiInfoMsg {

    private String instanceId;

    private String apiName;

    private Long apiId;

    /**
     * 操作类型，2-修改，3-删除，其它-忽略
     */
    private Integer operation;


    public ApiInfoMsg(String instanceId, String apiName, Long apiId, Integer operation) {
        this.instanceId = instanceId;
        this.apiName = apiName;
        this.apiId = apiId;
        this.operation = operation;

    }

    /**
     * The no-argument constructor lets the listener's ObjectMapper create an instance before it
     * fills in the fields.
     */
    public ApiInfoMsg() {

    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
    public ApiInfoMsg setInstanceId(String instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public Integer getOperation() {
        return operation;
    }

    public ApiInfoMsg setOperation(Integer operation) {
        this.operation = operation;
        return this;
    }

    public String getApiName() {
        return apiName;
    }

    public ApiInfoMsg setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public Long getApiId() {
        return apiId;
    }

    public ApiInfoMsg setApiId(Long apiId) {
        this.apiId = apiId;
        return this;
    }

}
