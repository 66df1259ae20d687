/*
 * Embeddable value that pairs a back-end parameter name with its ParamPosition. It has no id of
 * its own; its two columns are stored inside whichever entity embeds it. equals and hashCode cover
 * both fields and accept nulls, so two instances with the same name and position can stand in for
 * each other, for example in a Set.
 */
package com.hikvision.artemis.apimanager.model;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Embeddable
public class BackendParam implements Serializable {

    //~ Fields
    //----------------------------------------------------------------------------------------------------------------

    private String beParmName;
    /**
     * Stored by enum constant name, so renaming a ParamPosition constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private ParamPosition beParmPos;

    //~ Methods
    //----------------------------------------------------------------------------------------------------------------

    public String getBeParmName() {
        return beParmName;
    }

    public BackendParam setBeParmName(String beParmName) {
        this.beParmName = beParmName;
        return this;
    }

    public ParamPosition getBeParmPos() {
        return beParmPos;
    }

    public BackendParam setBeParmPos(ParamPosition beParmPos) {
        this.beParmPos = beParmPos;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BackendParam that = (BackendParam) o;

        // Two null names count as equal; a null name never equals a non-null one.
        if (beParmName != null ? !beParmName.equals(that.beParmName) : that.beParmName != null) {
            return false;
        }
        return beParmPos != null ? beParmPos.equals(that.beParmPos) : that.beParmPos == null;
    }

    @Override
    public int hashCode() {
        // Computed as 31 times the name hash plus the position hash, with 0 for each null field,
        // so an all-null param hashes to 0. Enum hash codes are identity-based, so the value
        // changes between JVM runs and should not be stored.
        int result = beParmName != null ? beParmName.hashCode() : 0;
        result = 31 * result + (beParmPos != null ? beParmPos.hashCode() : 0);
        return result;
    }
}
