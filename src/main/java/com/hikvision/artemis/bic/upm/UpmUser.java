/*
 * Carries one user record: ids, names, group, description, creator, level, type, an enabled flag
 * and the creation time. All fields are text except the two integer codes. Jackson skips unknown
 * fields when reading it. A public no-argument constructor and a getter/setter pair for every
 * field let both JSON binding and mapping code fill it.
 */
package com.hikvision.artemis.bic.upm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * User of the comprehensive user management (UPM) service, one item of its user page.
 * Users read from xauth-authc arrive as {@link XauthUser} and are converted by UpmUserMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpmUser implements Serializable {

    /**
     * Fixed at 1, so serialized users stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 人员ID
     */
    private String persionId;

    /**
     * 用户组ID
     */
    private String groupId;

    /**
     * 用户组名称
     */
    private String groupName;

    /**
     * 描述
     */
    private String description;

    /**
     * 创建者
     */
    private String creator;

    /**
     * 用户级别（xauth 的 priority）
     */
    private String userLevel;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 是否启用
     */
    private Integer isEnable;

    /**
     * 创建时间
     */
    private String createTime;

    public UpmUser() {
        super();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The accessor also spells the name persionId, so Jackson binds the JSON property persionId. A
     * source that sends personId is ignored silently and leaves this field null.
     */
    public String getPersionId() {
        return persionId;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Integer rather than int, so an absent value stays null instead of becoming 0.
     */
    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * Jackson derives the property name isEnable from this getter. The value is an integer code,
     * null when the source omits it.
     */
    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Kept as the source's text; no date parsing or format check happens here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
