/*
 * Pairs each group failure, such as a sibling name clash or a group or parent still holding apis
 * or sub groups, with its RestErrorCode string and English message.
 */
package com.hikvision.artemis.rest.common.error;

public enum GroupCode {
    NAME_EXIST(RestErrorCode.GROUP_NAME_EXIST, "The group name is same with sibling's name."),
    /**
     * Separate codes let callers tell apis held by the group itself from apis held by its parent.
     */
    NOT_EXIST(RestErrorCode.GROUP_NOT_EXIST, "The group does not exist."), GROUP_CONTAINS_API(
        RestErrorCode.GROUP_CONTAINS_API, "The group contains apis."), GROUP_CONTAINS_CHILDREN(
        RestErrorCode.GROUP_CONTAINS_CHILDREN,
        "The group contains sub groups."), PARENT_NOT_EXIST(RestErrorCode.GROUP_PARENT_NOT_EXIST,
        "The group's parent group does not exist."), PARENT_CONTAINS_API(
        RestErrorCode.GROUP_PARENT_CONTAINS_API, "The group's parent group  contains apis.");

    private String code;

    private String msg;

    GroupCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }


    public String getMsg() {
        return msg;
    }

}
