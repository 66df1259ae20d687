/*
 * Checked exception that records the id of an API group which still has subgroups. The id is also
 * appended to its message.
 */
package com.hikvision.artemis.apimanager.exception;

public class ApiGroupHasChildrenException extends Exception {

    private Long groupId;

    public ApiGroupHasChildrenException(Long groupId) {
        super("The group has subgroups." + "group id = " + groupId);
        this.groupId = groupId;
    }

    public Long getGroupId() {
        return groupId;
    }

}
