/*
 * Checked exception raised with the id of an API provider that still has API entries. The id is
 * appended to the exception message and also kept in a private field.
 */
package com.hikvision.artemis.apimanager.exception;

public class ApiProviderHasApiException extends Exception {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    private Long providerId;

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------


    public ApiProviderHasApiException(Long providerId) {
        super("The provider has api infos." + "group id = " + providerId);
        this.providerId =  providerId;
    }
}
