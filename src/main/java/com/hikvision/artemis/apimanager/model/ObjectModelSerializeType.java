/*
 * Hibernate UserType that keeps an ObjectModel tree as JSON text in a single column.
 * DatabaseType.getName selects the column type and the JDBC calls used. On Oracle the JSON goes
 * into a CLOB, while PostgreSQL reads and writes a plain string. Reading a value loads the text
 * and parses it with Jackson. Writing a value serializes it and binds the result to the statement.
 * Values are treated as immutable, so copies, cache entries and merges all pass the same reference
 * through.
 */
package com.hikvision.artemis.apimanager.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.common.DatabaseType;

import java.io.Serializable;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * 类ObjectModelSerializeType.java的实现描述：ObjectModel序列化类型
 */
public class ObjectModelSerializeType implements Serializable, UserType {

    /**
     * One mapper per type instance; a reader or writer bound to ObjectModel is taken from it on
     * each call.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Asks for the current database on every call, so the declared column type follows
     * DatabaseType.getName: CLOB for Oracle, LONGVARCHAR otherwise.
     */
    public int[] sqlTypes() {
        switch (this.datebaseType()) {
            case ORACLE:
                return new int[] { Types.CLOB };
            case POSTGRESQL:
                return new int[] { Types.LONGVARCHAR };
            default:
                return new int[] { Types.LONGVARCHAR };
        }
    }

    public Class returnedClass() {
        return Object.class;
    }

    /**
     * Returns true for the same reference or for two nulls, and false when only one side is null;
     * otherwise it falls back to ObjectModel.equals, which compares the whole tree.
     */
    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == y) {
            return true;
        } else if (x == null || y == null) {
            return false;
        } else {
            return x.equals(y);
        }
    }

    public int hashCode(Object x) throws HibernateException {
        return x.hashCode();
    }

    public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
        throws HibernateException {
        try {
            //Oracle下JSON存放在CLOB字段中
            String str = null;
            switch (this.datebaseType()) {
                case ORACLE:
                    // Reads the whole CLOB through its character stream before free releases it,
                    // so the text is already copied when the locator goes away.
                    Clob clob = rs.getClob(names[0]);
                    if (clob != null) {
                        str = IOUtils.toString(clob.getCharacterStream());
                        clob.free();
                    }
                    break;
                case POSTGRESQL:
                    str = rs.getString(names[0]);
                    break;
                default:
                    break;
            }

            // Blank covers null, empty or whitespace-only text; such a column maps to a null
            // property rather than a parse error.
            if (StringUtils.isBlank(str)) {
                return null;
            } else {
                return mapper.reader()
                    .forType(ObjectModel.class)
                    .readValue(str);
            }
        } catch (Exception e) {
            // Any failure, whether SQL, stream reading or JSON parsing, is wrapped with its cause
            // in a HibernateException.
            throw new HibernateException("Translate to ObjectModel error.", e);
        }
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
        throws HibernateException, SQLException {
        try {
            // Serializes the value as an ObjectModel, so the annotated field order and inclusion
            // rules decide the stored text.
            String result = mapper.writer()
                .forType(ObjectModel.class)
                .writeValueAsString(value);
            //Oracle下JSON写入CLOB字段
            switch (this.datebaseType()) {
                case ORACLE:
                    // Oracle gets the JSON as a character stream bound to a CLOB parameter; the
                    // other databases get a plain string.
                    st.setClob(index, new StringReader(result));
                    break;
                case POSTGRESQL:
                    st.setString(index, result);
                    break;
                default:
                    st.setString(index, result);
                    break;
            }
        } catch (JsonProcessingException e) {
            throw new HibernateException("Translate ObjectModel to String error.", e);
        }
    }

    /**
     * Returns the same reference, so Hibernate's snapshot is the live object and changes made
     * inside it compare equal; to have an update detected, assign a new ObjectModel.
     */
    public Object deepCopy(Object value) throws HibernateException {
        if (value == null) {
            return null;
        }
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) throws HibernateException {
        // The cast works for ObjectModel values because the class implements Serializable.
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    /**
     * The incoming value is used as it is during merge, with nothing copied into the target.
     */
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return original;
    }

    private DatabaseType.Name datebaseType() {
        return DatabaseType.getName();
    }

}
