/*
 * Checked exception that carries the id of an API group still holding API entries. Callers can
 * read the id from getGroupId instead of parsing the message.
 */
package com.hikvision.artemis.apimanager.exception;

//~ Classes
//--------------------------------------------------------------------------------------------------------------------

public class ApiGroupHasApiException extends Exception {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    private Long groupId;

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------

    public ApiGroupHasApiException(Long groupId) {
        // The id is joined straight onto the message text as well as stored, so getMessage and
        // getGroupId report the same group.
        super("The group has api infos." + "group id = " + groupId);
        this.groupId = groupId;
    }

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public Long getGroupId() {
        return groupId;
    }

}
