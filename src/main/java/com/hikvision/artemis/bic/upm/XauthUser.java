/*
 * Holds one user as the external user service lists it: index code, name, priority, remark,
 * department code and name, creator and creation time, all as strings. Jackson fills it through
 * the public no-argument constructor and the setters, and ignores any other fields.
 */
package com.hikvision.artemis.bic.upm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * User as the xauth-authc user service lists it; converted to {@link UpmUser} by
 * UpmUserMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XauthUser implements Serializable {

    /**
     * Fixed at 1, matching the other serializable payload types in this code.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户唯一标识
     */
    private String userIndexCode;

    /**
     * 用户名称
     */
    private String username;

    /**
     * 优先级
     */
    private String priority;

    /**
     * 备注
     */
    private String remark;

    /**
     * 部门唯一标识
     */
    private String deptIndexCode;

    /**
     * 部门名称
     */
    private String deptName;

    /**
     * 创建者
     */
    private String creator;

    /**
     * 创建时间
     */
    private String createTime;

    public XauthUser() {
        super();
    }

    public String getUserIndexCode() {
        return userIndexCode;
    }

    public void setUserIndexCode(String userIndexCode) {
        this.userIndexCode = userIndexCode;
    }

    /**
     * Spelled with a lowercase n, so Jackson binds the JSON property username, not userName. Code
     * that copies it into UpmUser must map the two names by hand.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * A string even when the source sends a number, because Jackson turns a JSON number into a
     * String field by default.
     */
    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeptIndexCode() {
        return deptIndexCode;
    }

    public void setDeptIndexCode(String deptIndexCode) {
        this.deptIndexCode = deptIndexCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Kept as received; no date format is checked or applied.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
