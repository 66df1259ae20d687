package com.hikvision.artemis.apimanager.exception;

//~ Classes
//--------------------------------------------------------------------------------------------------------------------

public class ProviderServiceIdExistException extends Exception {

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------

    /**
     * Creates a new ProviderServiceIdExistException object.
     */
    public ProviderServiceIdExistException() {
    }

}
