/*
 * Checked exception thrown when a sibling document already has the title.
 */
package com.hikvision.artemis.portal.documentmgmt.exception;

public class DocumentNameExistException extends Exception {

}
