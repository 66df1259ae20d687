package com.hikvision.artemis.apimanager.exception;

//~ Classes
//--------------------------------------------------------------------------------------------------------------------

public class ProviderNameExistException extends Exception {

    //~ Constructors
    //---------------------------------------------------------------------------------------------------------------

    public ProviderNameExistException() {

    }
}
